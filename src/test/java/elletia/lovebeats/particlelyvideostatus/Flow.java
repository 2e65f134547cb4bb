package elletia.lovebeats.particlelyvideostatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.Device;
import host.Launcher;

/**
 * Test helper: moves between the app's screens as the phone does, taps, and makes photos.
 */
public class Flow {

    /**
     * The device prepared, the launcher activity opened and Splash followed to Home.
     */
    public static Home start() throws Exception {
        // Splash starts Home only after two seconds of main-looper time, so the intent that next()
        // reads exists only once this idle has run.
        Application app = Device.prepare();
        Activity splash = Launcher.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle(2000);
        return (Home) next(splash);
    }

    /**
     * Opens the activity that the given one started last.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one in
        // the queue, or null when none is left.
        return (T) Launcher.open(shadowOf(from).getNextStartedActivity());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This two-minute cap covers real encodes that run on background threads; past it the
        // assertion fails instead of the test hanging.
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives background threads time to run, and the idle then delivers whatever
            // they posted to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A finger down and up on the child, sent to its parent as the screen sends it.
     */
    public static void tap(View parent, View child) {
        touch(parent, MotionEvent.ACTION_DOWN, child);
        touch(parent, MotionEvent.ACTION_UP, child);
        // Past the double-tap timeout, so the next tap is a tap of its own.
        idle(400);
    }

    public static void touch(View parent, int action, View at) {
        long now = SystemClock.uptimeMillis();
        // Left, right, top and bottom are in the parent's coordinates, so this aims at the child's
        // centre. For example, left 0 and right 100 give x 50.
        MotionEvent event = MotionEvent.obtain(now, now, action, (at.getLeft() + at.getRight()) / 2f,
                (at.getTop() + at.getBottom()) / 2f, 0);
        parent.dispatchTouchEvent(event);
        // The event goes back to the pool here and must not be used after this call.
        event.recycle();
    }

    /**
     * Puts in ffmpeg's place a program that writes the progress log of a long encode, far more
     * than a pipe holds, and then exits.
     */
    public static void longLogFfmpeg(Context context) throws Exception {
        File ffmpeg = new File(context.getFilesDir(), "ffmpeg");
        ffmpeg.delete();
        // 300 000 bytes go to stderr, well past a pipe buffer. A caller that waits for the exit
        // before draining the stream would block forever.
        Files.write(ffmpeg.toPath(), ("#!/bin/sh\nyes 'frame=  1 fps=0.0 q=0.0 size=0kB time=00:00:00.00'"
                + " | head -c 300000 >&2\n").getBytes());
        ffmpeg.setExecutable(true);
    }

    /**
     * A width x height JPEG of one colour.
     */
    public static File photo(File folder, String name, int width, int height, int color) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG keeps no alpha and shifts colours a little, which is why callers check channels
            // against wide margins such as > 200 and < 60.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
