/*
 * Encodes a numbered series of JPEG frames from Play.folderpath into an H.264 MP4 at outputPath by
 * running the app's ffmpeg executable on a background thread. The frame rate arrives as a string
 * and is passed to ffmpeg unchanged. onHalfDone fires on the worker thread just before ffmpeg
 * starts. onFinished fires on the UI thread only when ffmpeg exits with status 0; otherwise an
 * error message is shown through Helper.show.
 */
package elletia.lovebeats.particlelyvideostatus.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import elletia.lovebeats.particlelyvideostatus.Play;

public class FirstMovieMaker extends AsyncTask<Void, Void, Boolean> {

    Context mContext;
    String outputPath, fps;

    VideoResponse videoResponse;
    int dur;
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    private float totalSecond = 0;
    private int userSec = 1;


    public interface VideoResponse {
        void onHalfDone();

        void onFinished();
    }

    public FirstMovieMaker(Context mContext, String outputPath, String fps, VideoResponse videoResponse) {
        this.mContext = mContext;
        this.outputPath = outputPath;
        this.videoResponse = videoResponse;
        this.fps = fps;
    }

    /**
     * Uses the IllegalThreadStateException from exitValue as the "still running" signal; a null
     * process counts as finished.
     */
    public static boolean isProcessCompleted(Process process) {
        if (process == null) return true;
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
        }
        return false;
    }

    public static void destroyProcess(Process process) {
        if (process != null) process.destroy();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Helper.showLog("TTT", "(Image TO Video Class)Inside Pre With Input Path : ");

    }

    @Override
    protected Boolean doInBackground(Void... arg0) {

        // ffmpeg expands %d to consecutive numbers, so it reads image1.jpg, image2.jpg and so on,
        // and stops at the first missing number.
        String input_s=Play.folderpath+"/image%d.jpg";

        // -r before -i sets the input frame rate: 100 images at fps "25" make a 4-second video. -y
        // lets ffmpeg overwrite an existing output file without asking, and ultrafast trades a
        // larger file for faster encoding.
        String[] complexCommand = {getFFmpeg(mContext), "-y", "-r", fps, "-i", input_s,
                "-vcodec", "libx264", "-pix_fmt", "yuv420p","-preset","ultrafast", outputPath};


        Helper.showLog("TTT", "(Image TO Video Class)  In Background : " + input_s);

        Process process = null;
        try {
            // Called on the worker thread before exec, so a listener that updates views must move
            // that work to the UI thread.
            videoResponse.onHalfDone();
            process = Runtime.getRuntime().exec(complexCommand);
            // Spins until ffmpeg exits; the loop has no sleep or timeout. ffmpeg's log is read as
            // it comes, so a full pipe never stalls it.
            InputStream log = process.getErrorStream();
            byte[] buffer = new byte[8192];
            while (!isProcessCompleted(process)) {
                log.read(buffer, 0, Math.min(log.available(), buffer.length));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both success and IOException; when exec threw, process is null and nothing
            // is destroyed.
            destroyProcess(process);
            Helper.showLog("TTT", "(Image TO Video Class) Process Destroy");

        }


        // Only a run that ffmpeg ends with status 0 made the video.
        return process.exitValue() == 0;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            videoResponse.onFinished();
        } else {
            Helper.show(mContext, "Error while making video");
        }
    }

    /**
     * Resolves to a file named ffmpeg in the app's internal files directory; if it is missing,
     * exec throws IOException and the task returns false.
     */
    public String getFFmpeg(Context context) {
        return new File(getFilesDirectory(context), "ffmpeg").getAbsolutePath();
    }

    public File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

}
