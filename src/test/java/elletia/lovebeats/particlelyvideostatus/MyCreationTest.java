/*
 * Tests the saved-videos screen opened from Home's ivmy button. With an empty output folder, only
 * the nothing text shows. With videos present, the grid lists their paths by name in descending
 * order, and tapping an item opens Play on that video.
 */
package elletia.lovebeats.particlelyvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import elletia.lovebeats.particlelyvideostatus.util.Helper;

/**
 * The saved videos.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    @Test
    public void withoutVideosTheNothingTextShows() throws Exception {
        Home home = Flow.start();
        home.findViewById(R.id.ivmy).performClick();
        MyCreation mine = Flow.next(home);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tvnodata).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.gvvideo).getVisibility());
    }

    @Test
    public void savedVideosShowNewestFirstAndATapPlaysOne() throws Exception {
        Home home = Flow.start();
        File folder = new File(Helper.getOutputPath(home));
        // The numeric names are written out of order. The grid order 300, 200, 100 therefore shows
        // a sort by name, not creation order.
        String[] names = {"1765000000300.mp4", "1765000000100.mp4", "1765000000200.mp4"};
        for (String name : names) {
            // Each file is a copy of the bundled template, so Play has a real video to load.
            Files.copy(home.getAssets().open("vids/template1.mp4"), new File(folder, name).toPath());
        }
        home.findViewById(R.id.ivmy).performClick();
        MyCreation mine = Flow.next(home);
        GridView grid = mine.findViewById(R.id.gvvideo);
        assertEquals(View.GONE, mine.findViewById(R.id.tvnodata).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(new File(folder, names[0]).getPath(), grid.getAdapter().getItem(0));
        assertEquals(new File(folder, names[2]).getPath(), grid.getAdapter().getItem(1));
        assertEquals(new File(folder, names[1]).getPath(), grid.getAdapter().getItem(2));

        // Item 1 is the ...200 file, which Play shows in linearVideo. The started queue is cleared
        // before back, so the null check proves that back only finishes Play without starting
        // another screen.
        shadowOf(grid).performItemClick(1);
        Play play = Flow.next(mine);
        assertEquals(View.VISIBLE, play.findViewById(R.id.linearVideo).getVisibility());
        assertEquals(new File(folder, names[2]).getPath(),
                shadowOf((VideoView) play.findViewById(R.id.videoView)).getVideoURIString());
        assertEquals(View.VISIBLE, play.findViewById(R.id.ivback).getVisibility());
        shadowOf(play).clearNextStartedActivities();
        play.findViewById(R.id.ivback).performClick();
        assertTrue(play.isFinishing());
        assertEquals(null, shadowOf(play).getNextStartedActivity());
    }
}
