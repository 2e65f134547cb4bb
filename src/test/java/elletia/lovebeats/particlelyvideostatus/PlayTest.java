/*
 * End-to-end tests of making a video. OffScreen renders template frames over the user's photos
 * into a temp folder. Play then encodes them with ffmpeg, mixes in music, saves the result to the
 * output folder, and plays, shares, deletes or copies it. Inputs go in through Sp preferences and
 * static fields on Constant and Play, so each test sets those before building the activity.
 * Failures are forced by putting a file in the output folder's place or removing ffmpeg, and are
 * read back from the latest toast.
 */
package elletia.lovebeats.particlelyvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import elletia.lovebeats.particlelyvideostatus.util.AudioMovieMaker;
import elletia.lovebeats.particlelyvideostatus.util.Constant;
import elletia.lovebeats.particlelyvideostatus.util.Helper;
import elletia.lovebeats.particlelyvideostatus.util.Sp;
import elletia.lovebeats.particlelyvideostatus.video.OffScreen;
import host.Device;

/**
 * OffScreen renders the frames, Play encodes, adds the music, saves and plays.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Runs the host's ffprobe and returns its stdout, one compact line of fields joined by "|" for
     * each stream. stdout is read to its end before waitFor, so the process cannot stall on a full
     * pipe; -v error keeps stderr short.
     */
    static String probe(File video) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_name,width,height,duration", "-of", "compact", video.getPath()).start();
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }

    @Test
    public void framesOverPhotosBecomeTheSavedVideoWithMusic() throws Exception {
        Activity app = Flow.start();
        // The template is copied to external storage, and its path is stored under Constant.vpath.
        File template = new File(Environment.getExternalStorageDirectory(), "Android/tmp.mp4");
        try (InputStream in = app.getAssets().open("vids/template1.mp4")) {
            Files.copy(in, template.toPath());
        }
        Sp.saveString(app, Constant.prefname, Constant.vpath, template.getPath());
        // Photo i is stored under the key Constant.user + i. Photos 0 to 3 are red and 4 to 7 are
        // blue, so the first frame shows red and the last shows blue.
        for (int i = 0; i < 8; i++) {
            File photo = Flow.photo(new File(Helper.getUFolderPath(app)), "image" + i + ".jpg", 540, 960,
                    i < 4 ? Color.RED : Color.BLUE);
            Sp.saveString(app, Constant.prefname, Constant.user + i, photo.getPath());
        }
        OffScreen offScreen = Robolectric.buildActivity(OffScreen.class).setup().get();
        Flow.waitFor(offScreen::isFinishing);

        // 2 s of template at 272/32 frames a second.
        File temp = new File(Helper.getPath(app), "temp");
        assertEquals(temp.getPath(), Play.folderpath);
        // 272/32 is 8.5 frames a second, and over 2 s that gives 17 frames, image0 to image16.
        assertEquals(17, Play.count);
        assertEquals(17, temp.list().length);
        Bitmap first = BitmapFactory.decodeFile(temp + "/image0.jpg");
        Bitmap last = BitmapFactory.decodeFile(temp + "/image16.jpg");
        // The template's cyan square lights the red photo up to white, its black leaves the photo.
        assertTrue(Color.green(first.getPixel(180, 240)) > 200 && Color.red(first.getPixel(180, 240)) > 200);
        assertTrue(Color.red(first.getPixel(400, 800)) > 200 && Color.green(first.getPixel(400, 800)) < 60);
        assertTrue(Color.blue(last.getPixel(400, 800)) > 200 && Color.red(last.getPixel(400, 800)) < 60);

        // The user leaves while the video is made, so a notification tells of it.
        ActivityController<Play> controller = Robolectric.buildActivity(Play.class,
                shadowOf(offScreen).getNextStartedActivity()).setup().pause();
        Play play = controller.get();
        // Play is built from the intent OffScreen started and is paused at once. linearVideo turns
        // visible once the video is made, and the single notification is checked while Play is
        // still paused.
        Flow.waitFor(() -> play.findViewById(R.id.linearVideo).getVisibility() == View.VISIBLE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        controller.resume();
        // After resume, the output folder holds one file with a 13-digit name and the temp frames
        // are gone. The saved video is a 2.0 s 1080x1920 h264 file with an aac track, and it is
        // what the VideoView plays.
        File[] saved = new File(Helper.getOutputPath(app)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{13}\\.mp4"));
        assertFalse(temp.exists());
        String streams = probe(saved[0]);
        assertTrue(streams, streams.contains("codec_name=h264|width=1080|height=1920|duration=2.0"));
        assertTrue(streams, streams.contains("codec_name=aac"));
        assertEquals(saved[0].getPath(), shadowOf((VideoView) play.findViewById(R.id.videoView)).getVideoURIString());

        play.findViewById(R.id.ivshares).performClick();
        Intent send = shadowOf(play).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file:///" + saved[0].getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        play.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        assertTrue(play.isFinishing());
    }

    @Test
    public void aFailedSaveKeepsPlayingTheMadeVideo() throws Exception {
        // Three frames, the template as music, from 0 and count 3 are set up directly, skipping
        // OffScreen.
        Application app = Device.prepare();
        File temp = new File(Helper.getPath(app), "temp");
        for (int i = 0; i < 3; i++) {
            Flow.photo(temp, "image" + i + ".jpg", 54, 96, Color.RED);
        }
        File music = new File(Helper.getPath(app), "music.mp4");
        try (InputStream in = app.getAssets().open("vids/template1.mp4")) {
            Files.copy(in, music.toPath());
        }
        Constant.audioPath = music.getPath();
        Constant.from = 0;
        Play.count = 3;
        // A file holds the output folder's name, so no copy can be made there.
        File output = new File(Helper.getOutputPath(app));
        output.delete();
        output.createNewFile();
        Play play = Robolectric.buildActivity(Play.class).setup().get();
        Flow.waitFor(() -> play.findViewById(R.id.linearVideo).getVisibility() == View.VISIBLE);
        assertEquals("Error while saving video", ShadowToast.getTextOfLatestToast());
        String shown = shadowOf((VideoView) play.findViewById(R.id.videoView)).getVideoURIString();
        // Despite the failed save, the VideoView plays a path that is a non-empty file.
        assertTrue(shown, new File(shown).length() > 0);
    }

    @Test
    public void audioMixOutlastsALongLogAndReportsAMissingFfmpeg() throws Exception {
        Application app = Device.prepare();
        int[] finished = {0};
        AudioMovieMaker.VideoResponse response = new AudioMovieMaker.VideoResponse() {
            @Override
            public void onHalfDone() {
            }

            @Override
            public void onFinished() {
                finished[0]++;
            }
        };
        Flow.longLogFfmpeg(app);
        new AudioMovieMaker(app, "music.mp4", "out.mp4", 3, response).execute();
        Flow.waitFor(() -> finished[0] == 1);
        new File(app.getFilesDir(), "ffmpeg").delete();
        AudioMovieMaker failed = new AudioMovieMaker(app, "music.mp4", "out.mp4", 3, response);
        failed.execute();
        Flow.waitFor(() -> failed.getStatus() == AsyncTask.Status.FINISHED);
        // With ffmpeg removed, the task finishes without calling onFinished and shows the error
        // toast.
        assertEquals(1, finished[0]);
        assertEquals("Error while making video", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens Play on an existing file, passed as the "path" extra, with Constant.from at 1, the
     * value seen after ivmy on Home.
     */
    private Play playSaved(File video) throws Exception {
        Device.prepare();
        Constant.from = 1;
        return Robolectric.buildActivity(Play.class, new Intent().putExtra("path", video.getPath())).setup().get();
    }

    /**
     * A three-byte 1.mp4 in the output folder. Only its existence and its copy are checked, not
     * its contents.
     */
    private File savedVideo() throws Exception {
        File video = new File(Helper.getOutputPath(org.robolectric.RuntimeEnvironment.getApplication()), "1.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        return video;
    }

    /**
     * Taps delete, presses one button of the confirmation dialog, then idles so any posted work
     * runs.
     */
    private void answer(Play play, int button) {
        play.findViewById(R.id.ivdelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Flow.idle(100);
    }

    @Test
    public void deleteAsksAndOnlyYesRemovesTheVideo() throws Exception {
        File video = savedVideo();
        Play play = playSaved(video);
        // No keeps the file and resumes playback. Yes with the file already gone toasts and stays
        // open. Yes with the file present deletes it, toasts and finishes.
        answer(play, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(video.exists());
        assertFalse(play.isFinishing());
        assertEquals(ShadowVideoView.RESUME,
                shadowOf((VideoView) play.findViewById(R.id.videoView)).getCurrentVideoState());

        video.delete();
        answer(play, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sorry,Video not Exist", ShadowToast.getTextOfLatestToast());
        assertFalse(play.isFinishing());

        Files.write(video.toPath(), new byte[]{1});
        answer(play, DialogInterface.BUTTON_POSITIVE);
        assertFalse(video.exists());
        assertEquals("Video Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(play.isFinishing());
    }

    @Test
    public void optionSavesACopyAndOpensHome() throws Exception {
        File video = savedVideo();
        Play play = playSaved(video);
        // With from at 1, option leaves a second file beside the video in the output folder and
        // starts Home.
        play.option(null);
        assertEquals(2, video.getParentFile().list().length);
        assertEquals(Home.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }
}
