/*
 * Loads the arranged photos from paths saved in SharedPreferences, has ffmpeg split the template
 * video into JPEG frames, and composites each template frame over a photo into a numbered JPEG in
 * the temp folder, all on a background task. When the task ends, it hands the temp folder, the
 * frame count and the template path to Play through static fields, starts Play and closes this
 * screen.
 */
package elletia.lovebeats.particlelyvideostatus.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import elletia.lovebeats.particlelyvideostatus.Play;
import elletia.lovebeats.particlelyvideostatus.R;
import elletia.lovebeats.particlelyvideostatus.util.Constant;
import elletia.lovebeats.particlelyvideostatus.util.Helper;
import elletia.lovebeats.particlelyvideostatus.util.Sp;

/**
 * Renders the video's frames off screen: each frame of the template over the arranged photos,
 * then opens Play to encode them.
 */
public class OffScreen extends AppCompatActivity {
    /**
     * Set in onCreate before the task starts, so the background work can read preferences through
     * it.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        // AsyncTask runs doInBackground off the main thread, which the blocking ffmpeg call needs,
        // and onPostExecute back on it.
        new RenderTask().execute();
    }

    public class RenderTask extends AsyncTask<Void, Void, Integer> {
        String template;
        File temp;

        @Override
        protected Integer doInBackground(Void... params) {
            // The template path saved under the vpath key; it is the ffmpeg input here and the
            // audio path set in onPostExecute.
            template = Sp.getString(context, Constant.prefname, Constant.vpath);
            ArrayList<Bitmap> photos = new ArrayList<>();
            for (int i = 0; i < Constant.allowedImages; i++) {
                String path = Sp.getString(context, Constant.prefname, Constant.user + i);
                // Slots with no saved file are skipped, so photos can hold fewer than
                // allowedImages and keeps the slot order.
                if (new File(path).exists()) {
                    photos.add(BitmapFactory.decodeFile(path));
                }
            }
            String work = Helper.getPath(context);
            File frames = new File(work, "frames");
            temp = new File(work, "temp");
            frames.mkdirs();
            temp.mkdirs();
            // The template's frames at Play's input rate, so the video keeps the template's length.
            Helper.ffmpeg(context, "-y", "-i", template, "-vf", "fps=272/32,scale=" + Constant.VIDEO_WIDTH + ":"
                    + Constant.VIDEO_HEIGHT, "-start_number", "0", frames + "/frame%d.jpg");

            String[] names = frames.list();
            // list returns null when frames cannot be listed; total is then 0 and no frames are
            // rendered.
            int total = names == null ? 0 : names.length;
            Rect rect = new Rect(0, 0, Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT);
            Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Screen blend: the template's particles light up the photo, its black leaves it as it is.
            Paint particlePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            particlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            // k runs over the frame numbers ffmpeg wrote, which start at 0 because of
            // -start_number 0. With 3 photos and 90 frames, k*3/90 picks photo 0 for frames 0-29,
            // photo 1 for 30-59 and photo 2 for 60-89. photos must not be empty when total is
            // above 0.
            for (int k = 0; k < total; k++) {
                Bitmap out = Bitmap.createBitmap(Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                // Each photo shows for an equal share of the frames, in the arranged order.
                canvas.drawBitmap(photos.get(k * photos.size() / total), null, rect, photoPaint);
                // The name follows the frame%d.jpg pattern given to ffmpeg.
                Bitmap particle = BitmapFactory.decodeFile(frames + "/frame" + k + ".jpg");
                // Drawn second, so SCREEN blends it with the photo already on the canvas.
                canvas.drawBitmap(particle, null, rect, particlePaint);
                particle.recycle();
                try {
                    // Output files are numbered with k, image0.jpg onward, matching the count
                    // handed to Play.
                    OutputStream fout = new FileOutputStream(new File(temp, "image" + k + ".jpg"));
                    // JPEG at quality 90; a failed write is logged and the loop moves on to the
                    // next frame.
                    out.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                    fout.close();
                } catch (Exception e) {
                    Helper.showLog("PPP", e.toString());
                }
                // Recycling after each write keeps only one frame's bitmaps in memory at a time.
                out.recycle();
            }
            return total;
        }

        @Override
        protected void onPostExecute(Integer total) {
            super.onPostExecute(total);
            // temp is set in doInBackground, which has run by now, so it is set here.
            Play.folderpath = temp.getAbsolutePath();
            // The number of template frames rendered.
            Play.count = total;
            // The template path also serves as the audio path.
            Constant.audioPath = template;
            Constant.from = 0;
            startActivity(new Intent(context, Play.class));
            // finish removes this screen from the back stack, so going back from Play does not run
            // the render again.
            finish();
        }
    }
}
