/*
 * Builds eight photos on external storage, puts their paths in the gallery's shared static
 * selection and opens the arrange screen on them. The tests then drive its grid with synthetic
 * touches. The reorder test relies on the grid first listing the selection in the order given. The
 * back test relies on a long press putting the grid in edit mode. The frame test relies on the
 * wide photo being first, so the first output frame can be probed pixel by pixel.
 */
package elletia.lovebeats.particlelyvideostatus.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import elletia.lovebeats.particlelyvideostatus.Flow;
import elletia.lovebeats.particlelyvideostatus.R;
import elletia.lovebeats.particlelyvideostatus.dynamicGrid.DynamicGridView;
import elletia.lovebeats.particlelyvideostatus.util.Constant;
import elletia.lovebeats.particlelyvideostatus.util.Helper;
import elletia.lovebeats.particlelyvideostatus.util.Sp;
import host.Device;

/**
 * Drag to reorder, then the blurred-background frames.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrangeTest {
    VSwapActivity swap;
    DynamicGridView grid;
    /**
     * Paths in the order they go into the selection: index 0 is the wide photo and 1 to 7 are p1
     * to p7.
     */
    ArrayList<String> chosen = new ArrayList<>();

    @Before
    public void openArrange() throws Exception {
        Device.prepare();
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // A wide photo, green above and red below; the others tall and of one colour each.
        Bitmap wide = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(wide).drawRect(0, 200, 800, 400, red);
        File widePhoto = new File(folder, "wide.jpg");
        // This must run before the stream opens, because FileOutputStream fails when the parent
        // folder is absent.
        folder.mkdirs();
        // Closing the stream before the screen opens leaves a complete JPEG on disk.
        try (FileOutputStream out = new FileOutputStream(widePhoto)) {
            wide.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        chosen.add(widePhoto.getPath());
        for (int i = 1; i < 8; i++) {
            // With i from 1 to 7 the colours run from rgb(30,0,225) to rgb(210,0,45), so no two
            // tall photos share a colour.
            chosen.add(Flow.photo(folder, "p" + i + ".jpg", 300, 500, Color.rgb(30 * i, 0, 255 - 30 * i)).getPath());
        }
        // The selection is static, so it is cleared first to keep paths from an earlier test out.
        VGalleryActivity.alselected.clear();
        VGalleryActivity.alselected.addAll(chosen);
        swap = Robolectric.buildActivity(VSwapActivity.class).setup().get();
        grid = swap.findViewById(R.id.swapgv);
    }

    private void longPress(int position) {
        // Idling 1000 ms after the down event outlasts Android's long-press delay, so the grid
        // sees a hold rather than a tap.
        Flow.touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(position));
        Flow.idle(1000);
    }

    @Test
    public void longPressAndDragReordersTheSelection() {
        for (int i = 0; i < 8; i++) {
            assertEquals(chosen.get(i), grid.getAdapter().getItem(i));
        }
        longPress(0);
        assertTrue(grid.isEditMode());
        // Dragging item 0 over cell 1, then cell 3, and releasing there moves it to index 3.
        Flow.touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        Flow.touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(3));
        Flow.touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(3));
        assertFalse(grid.isEditMode());

        ArrayList<String> expected = new ArrayList<>(chosen);
        // Removing index 0 and inserting it at 3 turns [wide, p1, p2, p3, p4, ...] into [p1, p2,
        // p3, wide, p4, ...]. Both the static selection and the adapter must show that order.
        expected.add(3, expected.remove(0));
        assertEquals(expected, VGalleryActivity.alselected);
        for (int i = 0; i < 8; i++) {
            assertEquals(expected.get(i), grid.getAdapter().getItem(i));
        }
    }

    @Test
    public void backWhileEditingOnlyLeavesEditMode() {
        longPress(2);
        // The first back press only ends edit mode; the second one closes the screen.
        swap.onBackPressed();
        assertFalse(grid.isEditMode());
        assertFalse(swap.isFinishing());
        swap.onBackPressed();
        assertTrue(swap.isFinishing());
    }

    @Test
    public void nextWritesFramesWithBlurredFillAndOpensOffScreen() throws Exception {
        swap.findViewById(R.id.ivoption).performClick();
        // The test polls for a started activity instead of reading it right after the click, so
        // the check also holds if the start is recorded later.
        Flow.waitFor(() -> shadowOf(swap).peekNextStartedActivity() != null);
        assertEquals(OffScreen.class.getName(),
                shadowOf(swap).getNextStartedActivity().getComponent().getClassName());
        for (int i = 0; i < 8; i++) {
            // Frame i is looked up under Constant.user with i appended, and its path must be image
            // followed by i and .jpg in the folder Helper.getUFolderPath gives.
            String path = Sp.getString(swap, Constant.prefname, Constant.user + i);
            assertEquals(new File(Helper.getUFolderPath(swap), "image" + i + ".jpg").getPath(), path);
            Bitmap frame = BitmapFactory.decodeFile(path);
            // Both the 800x400 wide source and the 300x500 tall sources come out as 540x960.
            assertEquals(540, frame.getWidth());
            assertEquals(960, frame.getHeight());
        }
        // The wide photo sits in the middle band; above and below it its blurred fill shows.
        Bitmap first = BitmapFactory.decodeFile(Sp.getString(swap, Constant.prefname, Constant.user + 0));
        // Fitted to the 540 width, the 800x400 photo is 270 tall and, centred, spans y 345 to 615.
        // So y 100 and 860 fall in the fill, 400 in the green half and 560 in the red half. The
        // loose thresholds allow for JPEG loss and blur.
        assertTrue(Color.green(first.getPixel(270, 100)) > 150 && Color.red(first.getPixel(270, 100)) < 100);
        assertTrue(Color.red(first.getPixel(270, 860)) > 150 && Color.green(first.getPixel(270, 860)) < 100);
        assertTrue(Color.green(first.getPixel(270, 400)) > 200);
        assertTrue(Color.red(first.getPixel(270, 560)) > 200);
    }
}
