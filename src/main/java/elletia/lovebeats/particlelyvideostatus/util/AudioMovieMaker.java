/*
 * Runs the app's own ffmpeg executable on a background thread to lay an audio file over the video
 * at Helper.getPath(context)/output.mp4 and write the result to outputPath. The video stream is
 * copied unchanged and the audio is encoded as AAC. ffmpeg's -t receives the caller's duration,
 * and a bare number there means seconds. onHalfDone fires on the worker thread just before ffmpeg
 * starts. onFinished fires on the UI thread only when ffmpeg exits with status 0; any other
 * outcome shows an error message through Helper.show instead.
 */
package elletia.lovebeats.particlelyvideostatus.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AudioMovieMaker extends AsyncTask<Void, Void, Boolean> {

    Context mContext;
    String audioPath, outputPath;

    VideoResponse videoResponse;
    String inputFile;
    int dur;
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    private float totalSecond = 0;
    private int userSec = 1;
    long videoDuration;

    /**
     * onHalfDone is called from doInBackground, so it runs off the UI thread; onFinished is called
     * from onPostExecute, so it runs on it.
     */
    public interface VideoResponse {
        void onHalfDone();

        void onFinished();
    }

    public AudioMovieMaker(Context mContext, String audioPath, String outputPath, long video, VideoResponse videoResponse) {
        this.mContext = mContext;
        this.audioPath = audioPath;
        this.outputPath = outputPath;
        this.videoResponse = videoResponse;

        this.videoDuration=video;

    }

    /**
     * Process.exitValue throws IllegalThreadStateException while the process is still running, and
     * that exception is the "not finished" signal here; a null process counts as finished so a
     * wait loop cannot hang on it.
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

        Helper.showLog("TTT", "(Video Audio mix)Inside Pre With Input Path : ");

    }

    @Override
    protected Boolean doInBackground(Void... arg0) {

        Helper.showLog("TTT", "(Video Audio mix) Do in Bg 1");

        // The input video is not passed in: it must already exist at this path, built from
        // Constant.videoName, for example <path>/output.mp4.
        inputFile = Helper.getPath(mContext) + "/" + Constant.videoName + ".mp4";

        Helper.showLog("TTT", "(Video Audio mix) Video input : " + inputFile);


        Helper.showLog("TTT", "(Video Audio mix) Duration : " + videoDuration);


        // ffmpeg -i inputfile -i audiofile -c:v copy -c:a aac -strict experimental outputfile

        String[] complexCommand = {getFFmpeg(mContext), "-i",
                inputFile, "-ss", "" + 0, "-i", audioPath, "-c:v", "copy", "-c:a", "aac", "-strict", "experimental", "-t", "" + videoDuration, outputPath};

        // In the command above, -ss 0 comes before the audio input, so the audio starts at its
        // beginning, and -t caps the output at videoDuration seconds, cutting any longer audio
        // track.
        Process process = null;
        try {

            videoResponse.onHalfDone();
            process = Runtime.getRuntime().exec(complexCommand);
            // Busy-waits on the background thread until ffmpeg exits, with no timeout. ffmpeg's
            // log is read as it comes, so a full pipe never stalls it.
            InputStream log = process.getErrorStream();
            byte[] buffer = new byte[8192];
            while (!isProcessCompleted(process)) {
                log.read(buffer, 0, Math.min(log.available(), buffer.length));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Helper.showLog("TTT", "(Video Audio mix) Error : " + e.toString());
            return false;
        } finally {
            // Runs on success and on IOException; if exec itself threw, process is still null and
            // nothing is destroyed.
            destroyProcess(process);
            Helper.showLog("TTT", "(Video Audio mix) Process Destroy");

        }

        Helper.showLog("TTT", "(Video Audio mix) Do in Bg 2");
        // Only a run that ffmpeg ends with status 0 made the output.
        return process.exitValue() == 0;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Helper.showLog("TTT", "(Video Audio mix) Post Execute");
        // false means exec or reading ffmpeg's log threw, or ffmpeg exited with a non-zero status.
        if (result) {
            videoResponse.onFinished();
        } else {
            Helper.show(mContext, "Error while making video");
        }
    }

    /**
     * Resolves to a file named ffmpeg in the app's internal files directory; if it is absent or
     * cannot run, exec throws IOException and the task reports failure.
     */
    public String getFFmpeg(Context context) {
        return new File(getFilesDirectory(context), "ffmpeg").getAbsolutePath();
    }

    public File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

}
