/*
 * Tests components directly with a plain Activity as context: the language adapter, the lyrics
 * loader, TouchImageView gestures, RoundCorImageView corners, FirstMovieMaker and Play.AddFrame.
 * Background tasks report through callbacks into local lists or one-element arrays. Flow.waitFor
 * spins the main looper until those change. Rendered output is checked by drawing or decoding
 * bitmaps and comparing colour channels against loose thresholds, because JPEG compression shifts
 * exact colours.
 */
package elletia.lovebeats.particlelyvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elletia.lovebeats.particlelyvideostatus.MyOnlineData.MyConstant;
import elletia.lovebeats.particlelyvideostatus.adapters.Ad_LangPref;
import elletia.lovebeats.particlelyvideostatus.util.FirstMovieMaker;
import elletia.lovebeats.particlelyvideostatus.util.LyricsLoadTask;
import elletia.lovebeats.particlelyvideostatus.util.RoundCorImageView;
import elletia.lovebeats.particlelyvideostatus.util.TouchImageView;
import host.Device;

/**
 * The parts that no screen starts yet, each through its own public calls.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own blank activity to
     * hold views and supply a files directory.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Renders the view into a bitmap of its own size and returns the middle pixel; a 20x20 view
     * gives pixel (10, 10). The view must already be laid out with a non-zero size, because
     * createBitmap rejects a zero width or height.
     */
    private static int centre(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void languageTapTogglesTheSelectionAndShowsThePressedImage() throws Exception {
        File flags = new File(activity.getFilesDir(), "flags");
        // The plain flag is red and the same name under press is green, so the centre colour tells
        // which image is shown.
        Flow.photo(flags, "en.png", 20, 20, Color.RED);
        Flow.photo(new File(flags, "press"), "en.png", 20, 20, Color.GREEN);
        ArrayList<String> languages = new ArrayList<>(Arrays.asList(flags + "/en.png", flags + "/fr.png"));
        // alselectedlang is static and outlives earlier tests, so it is emptied to start with
        // nothing selected.
        MyConstant.alselectedlang.clear();
        List<String> calls = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Ad_LangPref(activity, languages,
                (position, item) -> calls.add(position + " " + item + " " + MyConstant.alselectedlang)));
        activity.setContentView(list);
        // Idling lets the RecyclerView lay out its rows before getChildAt looks them up.
        Flow.idle(100);

        list.getChildAt(0).findViewById(R.id.laymain).performClick();
        assertEquals(Arrays.asList("0 " + languages.get(0) + " [" + languages.get(0) + "]"), calls);
        ImageView flag = list.getChildAt(0).findViewById(R.id.setlanguage);
        // The image loads in the background, so the test waits until the centre turns green; the
        // progress bar is hidden by then.
        Flow.waitFor(() -> Color.green(centre(flag)) > 200);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.progress_bar).getVisibility());

        // A second tap on the same row empties the selection, and the image goes back to the red
        // one.
        list.getChildAt(0).findViewById(R.id.laymain).performClick();
        assertTrue(MyConstant.alselectedlang.isEmpty());
        Flow.waitFor(() -> Color.red(centre(flag)) > 200);
    }

    @Test
    public void lyricsComeFromAFileAndAMissingAssetGivesNone() throws Exception {
        File lyrics = new File(activity.getFilesDir(), "song.txt");
        Files.write(lyrics.toPath(), "first line\nsecond line\n".getBytes());
        List<List<String>> got = new ArrayList<>();
        // The first task gets the file's path together with true and returns one entry per line.
        // The second names an asset that does not exist and delivers an empty list rather than
        // nothing, so the wait for two results can end.
        new LyricsLoadTask(activity, lyrics.getPath(), got::add, true).execute();
        new LyricsLoadTask(activity, "missing.txt", got::add).execute();
        Flow.waitFor(() -> got.size() == 2);
        assertEquals(Arrays.asList("first line", "second line"), got.get(0));
        assertEquals(0, got.get(1).size());
    }

    /**
     * Builds one event from x,y pairs. Pointer i gets id i and coordinates xy[2i], xy[2i+1], so
     * (100, 100, 100, 200) gives two pointers. Times are zero, x and y precision are 1, and the
     * other fields are zero.
     */
    private static MotionEvent fingers(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchImageIsDraggedByOneFingerAndScaledAndTurnedByTwo() {
        FrameLayout frame = new FrameLayout(activity);
        TouchImageView image = new TouchImageView(activity);
        frame.addView(image, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(frame);

        // One finger moving from (10, 10) to (60, 90) shifts the margins by that distance, 50 and
        // 80.
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 10, 10));
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 60, 90));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
        assertEquals(50, params.leftMargin);
        assertEquals(80, params.topMargin);

        // The pointer index 1, shifted into the action bits, marks the second finger as the one
        // going down. The fingers start 100 apart, straight down.
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 100, 200));
        // The second finger moves to (-100, 100), so the fingers are now 200 apart, pointing left.
        // The doubled distance gives scale 2, and turning from straight down to left gives 90
        // degrees.
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 100, -100, 100));
        Flow.idle(100);
        assertEquals(2f, image.getScaleX(), 0.01f);
        assertEquals(90f, image.getRotation(), 0.01f);
        // Fingers held still over more moves neither grow nor turn the image further.
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 100, -100, 100));
        Flow.idle(100);
        assertEquals(2f, image.getScaleX(), 0.01f);
        assertEquals(90f, image.getRotation(), 0.01f);
    }

    @Test
    public void roundCornersComeOutTransparent() {
        // The red drawable fills a 100x100 layout. The corner pixels come out fully transparent,
        // while the top-edge middle and the centre stay solid red.
        RoundCorImageView image = new RoundCorImageView(activity);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        image.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(0, Color.alpha(bitmap.getPixel(99, 99)));
        assertEquals(Color.RED, bitmap.getPixel(50, 0));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
    }

    @Test
    public void firstMovieMakerEncodesTheFramesAtTheGivenRate() throws Exception {
        Device.prepare();
        File frames = new File(activity.getFilesDir(), "frames");
        for (int i = 0; i < 10; i++) {
            Flow.photo(frames, "image" + i + ".jpg", 64, 64, Color.RED);
        }
        // The static frames folder is set before the task runs. Ten frames at rate "5" should give
        // a 2.0 s video.
        Play.folderpath = frames.getPath();
        File video = new File(activity.getFilesDir(), "first.mp4");
        // A one-element array lets the anonymous callback count calls across the three runs.
        int[] finished = {0};
        FirstMovieMaker.VideoResponse response = new FirstMovieMaker.VideoResponse() {
            @Override
            public void onHalfDone() {
            }

            @Override
            public void onFinished() {
                finished[0]++;
            }
        };
        new FirstMovieMaker(activity, video.getPath(), "5", response).execute();
        Flow.waitFor(() -> finished[0] == 1);
        // PlayTest.probe runs the host's ffprobe on the result.
        String streams = PlayTest.probe(video);
        assertTrue(streams, streams.contains("codec_name=h264|width=64|height=64|duration=2.0"));

        Flow.longLogFfmpeg(activity);
        new FirstMovieMaker(activity, video.getPath(), "5", response).execute();
        Flow.waitFor(() -> finished[0] == 2);
        new File(activity.getFilesDir(), "ffmpeg").delete();
        // With ffmpeg removed, onFinished is never called, so the wait uses the AsyncTask status.
        // The count stays at 2 and an error toast shows.
        FirstMovieMaker failed = new FirstMovieMaker(activity, video.getPath(), "5", response);
        failed.execute();
        Flow.waitFor(() -> failed.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(2, finished[0]);
        assertEquals("Error while making video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addFrameDrawsTheFrameOverEveryImage() throws Exception {
        File in = new File(activity.getFilesDir(), "in");
        File out = new File(activity.getFilesDir(), "out");
        out.mkdirs();
        Flow.photo(in, "image0.jpg", 100, 100, Color.RED);
        Flow.photo(in, "image1.jpg", 100, 100, Color.RED);
        // A blue border around a clear middle, at half the images' size.
        Bitmap frame = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        // Zeros are fully transparent. Writing 40x40 of them from (5, 5) leaves a 5 px blue
        // border.
        frame.setPixels(new int[40 * 40], 0, 40, 5, 5, 40, 40);
        boolean[] done = {false};
        new Play.AddFrame(activity, frame, in, out, new Play.AddFrame.Response() {
            @Override
            public void onHalfDone() {
            }

            @Override
            public void onFinished() {
                done[0] = true;
            }
        }).execute();
        Flow.waitFor(() -> done[0]);
        // File listing order is unspecified, so the names are sorted before comparing.
        assertEquals(Arrays.asList("image0.jpg", "image1.jpg"), Arrays.asList(out.list()).stream().sorted().toList());
        Bitmap framed = BitmapFactory.decodeFile(out + "/image1.jpg");
        // Pixel (3, 50) lies in the blue border, and the centre (50, 50) shows the red image
        // through the clear middle.
        assertTrue(Color.blue(framed.getPixel(3, 50)) > 200 && Color.red(framed.getPixel(3, 50)) < 60);
        assertTrue(Color.red(framed.getPixel(50, 50)) > 200 && Color.blue(framed.getPixel(50, 50)) < 60);
    }
}
