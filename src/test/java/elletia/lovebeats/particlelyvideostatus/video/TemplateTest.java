/*
 * Walks from the home screen to the template list and then the template preview. It checks that
 * picking a template copies its bundled video asset to Android/tmp.mp4 on external storage before
 * the preview opens, with that path passed along. It also checks that a copy which cannot be
 * written keeps the list on screen with an error toast.
 */
package elletia.lovebeats.particlelyvideostatus.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import elletia.lovebeats.particlelyvideostatus.Flow;
import elletia.lovebeats.particlelyvideostatus.Home;
import elletia.lovebeats.particlelyvideostatus.R;
import elletia.lovebeats.particlelyvideostatus.util.Constant;
import elletia.lovebeats.particlelyvideostatus.util.Helper;
import elletia.lovebeats.particlelyvideostatus.util.Sp;
import host.Device;

/**
 * The template list and the template preview.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    @Test
    public void tapCopiesTheTemplateAndPreviewStartsTheGallery() throws Exception {
        Home home = Flow.start();
        home.findViewById(R.id.ivcreation).performClick();
        VideoList list = Flow.next(home);
        RecyclerView rcv = list.findViewById(R.id.rcvlist);
        // The list shows two rows; waiting for both makes sure cell 1 exists before the tap.
        Flow.waitFor(() -> rcv.getChildCount() == 2);
        Flow.tap(rcv, rcv.getChildAt(1));
        // 500 ms of idle time lets the copy finish before its file is compared.
        Flow.idle(500);

        File tmp = new File(Environment.getExternalStorageDirectory(), "Android/tmp.mp4");
        byte[] asset;
        // Row 1 maps to the second name the asset manager lists under vids, and that asset is read
        // whole for a byte-for-byte comparison.
        try (InputStream in = list.getAssets().open("vids/" + list.getAssets().list("vids")[1])) {
            asset = in.readAllBytes();
        }
        assertArrayEquals(asset, Files.readAllBytes(tmp.toPath()));
        Intent open = shadowOf(list).peekNextStartedActivity();
        // The started intent carries the copy's path under the folder key.
        assertEquals(tmp.getPath(), open.getStringExtra("folder"));

        VideoPreview preview = Flow.next(list);
        preview.findViewById(R.id.ivstart).performClick();
        // Tapping start must store the copy's path under Constant.vpath and then open the gallery.
        assertEquals(tmp.getPath(), Sp.getString(preview, Constant.prefname, Constant.vpath));
        assertEquals(VGalleryActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

        preview.findViewById(R.id.ivback).performClick();
        assertTrue(preview.isFinishing());
        list.findViewById(R.id.backy).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aFailedCopyStaysOnTheList() throws Exception {
        // The list is opened directly rather than from the home screen, and prepare creates
        // Android/ so that the list can load.
        Device.prepare();
        VideoList list = Robolectric.buildActivity(VideoList.class).setup().get();
        RecyclerView rcv = list.findViewById(R.id.rcvlist);
        Flow.waitFor(() -> rcv.getChildCount() == 2);
        // Storage without its Android folder has no place for the copy.
        Helper.deleteFolder(new File(Environment.getExternalStorageDirectory(), "Android"));
        Flow.tap(rcv, rcv.getChildAt(0));
        Flow.idle(500);
        assertNull(shadowOf(list).peekNextStartedActivity());
        // A dialog is expected to have been shown during the attempt and to be closed once the
        // copy fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Error, Please try again", ShadowToast.getTextOfLatestToast());
    }
}
