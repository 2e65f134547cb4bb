/*
 * Writes six red photos under Pictures and three blue ones under DCIM/Camera, opens the gallery
 * and drives its folder list, photo grid and selected-photos strip by taps. The media-store
 * provider that Device.prepare registers rescans storage on every query, so the files written here
 * decide what the screen lists. Their lastModified values decide the order. Each test checks the
 * shared static selection against the per-photo selected mark and the strip, which must stay in
 * step.
 */
package elletia.lovebeats.particlelyvideostatus.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import elletia.lovebeats.particlelyvideostatus.Flow;
import elletia.lovebeats.particlelyvideostatus.R;
import elletia.lovebeats.particlelyvideostatus.util.Helper;
import host.Device;

/**
 * Folders, photos and the selection of 8.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    VGalleryActivity gallery;
    RecyclerView folders, photos, strip;

    @Before
    public void openGallery() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        for (int i = 0; i < 6; i++) {
            // lastModified is in milliseconds and the scanner divides by 1000, so p0 to p5 get
            // date_added 2,000,000 to 2,000,005 seconds and p5 is the newest.
            Flow.photo(new File(storage, "Pictures"), "p" + i + ".jpg", 40, 30, Color.RED)
                    .setLastModified(2_000_000_000L + i * 1000L);
        }
        for (int i = 0; i < 3; i++) {
            // Camera photos get date_added from 1,000,000 seconds up, so each is older than every
            // Pictures photo.
            Flow.photo(new File(storage, "DCIM/Camera"), "c" + i + ".jpg", 30, 40, Color.BLUE)
                    .setLastModified(1_000_000_000L + i * 1000L);
        }
        // The selection is static and outlives a single test, so it is emptied before the gallery
        // opens.
        VGalleryActivity.alselected.clear();
        // Registering the provider after the photos are written still works, because it scans
        // storage anew on each query.
        Device.prepare();
        gallery = Robolectric.buildActivity(VGalleryActivity.class).setup().get();
        folders = gallery.findViewById(R.id.rcvfolder);
        photos = gallery.findViewById(R.id.rcvphotos);
        strip = gallery.findViewById(R.id.rcvselected);
        // The grid fills after setup returns, so the test waits until the six Pictures photos
        // show.
        Flow.waitFor(() -> photos.getChildCount() == 6);
    }

    @Test
    public void aDeviceWithoutPhotosShowsEmptyLists() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // Removing both photo folders leaves only the Android folder, which the scanner skips, so
        // the new screen's query returns no rows.
        Helper.deleteFolder(new File(storage, "Pictures"));
        Helper.deleteFolder(new File(storage, "DCIM"));
        VGalleryActivity empty = Robolectric.buildActivity(VGalleryActivity.class).setup().get();
        // The progress overlay going away marks the end of loading; only then are both lists
        // counted.
        Flow.waitFor(() -> empty.findViewById(R.id.relpbar).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rcvfolder)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rcvphotos)).getAdapter().getItemCount());
    }

    private void tapPhotos(int count) {
        // Taps the first count visible cells in order, so selection order follows grid order.
        for (int i = 0; i < count; i++) {
            Flow.tap(photos, photos.getChildAt(i));
        }
    }

    private void openFolder(int position) {
        Flow.tap(folders, folders.getChildAt(position));
        Flow.idle(100);
    }

    @Test
    public void eightPhotosFromTwoFoldersOpenTheArrangeScreen() {
        assertEquals(2, folders.getChildCount());
        assertEquals("Pictures", ((TextView) folders.getChildAt(0)).getText().toString());
        assertEquals("Camera", ((TextView) folders.getChildAt(1)).getText().toString());
        // The newest photo comes first: p5 has the latest date_added and so sits at position 0.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/p5.jpg").getPath(),
                photosPath(0));

        tapPhotos(6);
        // A tapped photo shows its selected mark, and the strip appears once anything is chosen.
        assertEquals(View.VISIBLE, photos.getChildAt(0).findViewById(R.id.relselected).getVisibility());
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(6, strip.getAdapter().getItemCount());

        openFolder(1);
        assertEquals(3, photos.getChildCount());
        // Photos in the newly opened folder start unmarked, since none of them was chosen.
        assertEquals(View.GONE, photos.getChildAt(0).findViewById(R.id.relselected).getVisibility());
        tapPhotos(2);
        assertEquals(8, VGalleryActivity.alselected.size());
        // The selection appends in tap order, so the second Camera photo tapped sits at index 7.
        assertEquals(photosPath(1), VGalleryActivity.alselected.get(7));

        gallery.findViewById(R.id.ivoption).performClick();
        assertEquals(VSwapActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    private String photosPath(int position) {
        // Gives the path behind a grid position from the adapter's paths list rather than from any
        // view.
        return ((ImageAdapter) photos.getAdapter()).paths.get(position);
    }

    @Test
    public void aNinthPhotoAndFewerThanEightAreRefused() {
        tapPhotos(6);
        gallery.findViewById(R.id.ivoption).performClick();
        // With only six photos chosen, Next starts nothing and shows the count message.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals("Select total 8 images to make a video", ShadowToast.getTextOfLatestToast());

        openFolder(1);
        // The earlier toast is cleared so that the check after the taps can only see a toast those
        // taps raised.
        ShadowToast.reset();
        tapPhotos(3);
        assertEquals(8, VGalleryActivity.alselected.size());
        // The first two taps reach the limit of 8; the third is refused and leaves cell 2
        // unmarked.
        assertEquals(View.GONE, photos.getChildAt(2).findViewById(R.id.relselected).getVisibility());
        assertEquals("Select total 8 images to make a video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAgainOrRemovingFromTheStripDeselects() {
        tapPhotos(3);
        // Tapping cell 1 a second time removes it, leaving the paths of cells 0 and 2.
        Flow.tap(photos, photos.getChildAt(1));
        assertEquals(2, VGalleryActivity.alselected.size());
        assertEquals(View.GONE, photos.getChildAt(1).findViewById(R.id.relselected).getVisibility());

        // Removing strip item 0 drops cell 0's path and also clears its mark in the grid, leaving
        // only cell 2's path.
        strip.getChildAt(0).findViewById(R.id.ivremove).performClick();
        Flow.idle(100);
        assertEquals(1, VGalleryActivity.alselected.size());
        assertEquals(photosPath(2), VGalleryActivity.alselected.get(0));
        assertEquals(View.GONE, photos.getChildAt(0).findViewById(R.id.relselected).getVisibility());

        strip.getChildAt(0).findViewById(R.id.ivremove).performClick();
        Flow.idle(100);
        // With the selection empty, the strip hides again.
        assertEquals(View.GONE, strip.getVisibility());
    }
}
