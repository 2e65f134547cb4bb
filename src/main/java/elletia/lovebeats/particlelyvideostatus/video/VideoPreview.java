/*
 * Plays a video whose URI arrives in the launching intent's "folder" extra, looping it in a view
 * whose margins and sizes are scaled from the screen's measured width and height. onCreate binds
 * the views, reads the screen size, applies the scaled layout and only then starts playback,
 * because the scaling helpers depend on those dimensions. Tapping start stops playback, saves the
 * path to shared preferences under Constant.vpath and opens VGalleryActivity. The inner
 * VideoDownloader task toggles the progress views the same way and saves the same preference key
 * when it has a file.
 */
package elletia.lovebeats.particlelyvideostatus.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import elletia.lovebeats.particlelyvideostatus.R;
import elletia.lovebeats.particlelyvideostatus.util.Constant;
import elletia.lovebeats.particlelyvideostatus.util.Helper;
import elletia.lovebeats.particlelyvideostatus.util.Sp;

public class VideoPreview extends AppCompatActivity
{

    /**
     * vpath holds the same string as folder and is the value start saves.
     */
    String vpath, folder;
    VideoView vv;
    TextView header;
    ImageView ivstart,ivmore;
    ProgressBar pbar,downpbar;
    LinearLayout lbottom;
    RelativeLayout relvideo,lheader;
    Context context;
    int width, height;
    TextView tvload;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;
        header = findViewById(R.id.my_header_text);
        vv = findViewById(R.id.videoview);
        ivstart = findViewById(R.id.ivstart);
        relvideo = findViewById(R.id.relvideo);
        pbar = findViewById(R.id.pbar);
        lbottom = findViewById(R.id.linearbottom);
        downpbar = findViewById(R.id.dpbar);
        tvload = findViewById(R.id.tvload);
        lheader = findViewById(R.id.lheader);
        ivmore = findViewById(R.id.ivoption);

        // These must be read before forUI, since getWidth and getHeight multiply by them; zero
        // here would make every scaled size zero.
        width = Helper.getWidth(context);
        height = Helper.getHeight(context);

        forUI();

        init();
    }

    private void forUI()
    {
        LinearLayout.LayoutParams rlplayer = (LinearLayout.LayoutParams) relvideo.getLayoutParams();
        // The side margins are 90 of 1080 reference pixels, so a 720px-wide screen gets
        // 720*90/1080 = 60px on each side.
        rlplayer.setMargins(getWidth(90), getHeight(0), getWidth(90), getHeight(0));
        relvideo.setLayoutParams(rlplayer);
        relvideo.setPadding(getHeight(5), getHeight(5), 0, getHeight(5));

        // For example, a 1280px-high screen gives 1280*400/1920 = 266px, because integer division
        // drops the fraction.
        lbottom.getLayoutParams().height = getHeight(400);

        ivstart.getLayoutParams().width = getWidth(520);
        ivstart.getLayoutParams().height = getHeight(200);

        tvload.setPadding(0, 0, 0, getHeight(30));

        downpbar.getLayoutParams().width = getWidth(840);
        downpbar.getLayoutParams().height = getHeight(24);
    }

    private void init()
    {
        header.setText(R.string.video_preview);

        ivmore.setVisibility(View.INVISIBLE);

        folder = getIntent().getStringExtra("folder");
        vpath =  folder;

        // The string is parsed as a URI, so a plain file path with no scheme is passed through as
        // it is.
        vv.setVideoURI(Uri.parse(vpath));

        // The spinner stays visible until onPrepared hides it, just before playback starts.
        pbar.setVisibility(View.VISIBLE);

        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                pbar.setVisibility(View.GONE);
                mp.start();
            }
        });

        // Loop playback
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                mp.start();
            }
        });
    }

    public class VideoDownloader extends AsyncTask<String, Long, Boolean>
    {
        private File mediaFile;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            Helper.showLog("vvv", "Download Started");

            // The start button is hidden while the progress bar and loading text are shown;
            // onPostExecute reverses this.
            ivstart.setVisibility(View.GONE);

            downpbar.setProgress(0);
            downpbar.setVisibility(View.VISIBLE);
            tvload.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... strings)
        {
            return true;
        }

        @Override
        protected void onProgressUpdate(Long... values)
        {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            Helper.showLog("vvv", "Download Completed");
            // Only an existing mediaFile causes the path to be saved, the views to be restored and
            // the gallery to open; otherwise the progress views stay visible.
            if (mediaFile != null && mediaFile.exists())
            {
                Sp.saveString(context, Constant.prefname, Constant.vpath, mediaFile.getAbsolutePath());

                ivstart.setVisibility(View.VISIBLE);
                downpbar.setVisibility(View.GONE);
                tvload.setVisibility(View.GONE);

                startActivity(new Intent(context, VGalleryActivity.class));
            }
        }
    }

    public void start(View view)
    {
        // Playback is stopped first so the player does not keep running behind the gallery screen.
        vv.stopPlayback();

        Sp.saveString(context, Constant.prefname, Constant.vpath, vpath);

        startActivity(new Intent(context, VGalleryActivity.class));
    }

    // Scales a size given for a 1080px-wide reference screen to this screen
    public int getWidth(int width1)
    {
        return width * width1 / 1080;
    }

    // Scales a size given for a 1920px-high reference screen to this screen
    public int getHeight(int height1)
    {
        return height * height1 / 1920;
    }

    public void back(View view)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // Playback stops before the activity is left, for the same reason as in start.
        vv.stopPlayback();

        super.onBackPressed();

        finish();
    }
}
