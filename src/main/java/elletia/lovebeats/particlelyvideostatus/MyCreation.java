/*
 * Lists the files in the folder that Helper.getOutputPath names in a grid, newest first, and opens
 * Play with a file's absolute path when its cell is tapped. init rebuilds the list on the calling
 * thread and runs from onCreate and again from every onResume, so files added while another screen
 * was in front show up on return. When the folder is empty or cannot be read, a no-data text
 * replaces the grid.
 */
package elletia.lovebeats.particlelyvideostatus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import elletia.lovebeats.particlelyvideostatus.adapters.NITYSWARUP_VideoAdapter;
import elletia.lovebeats.particlelyvideostatus.util.Helper;

public class MyCreation extends AppCompatActivity {

    Context context;
    ImageView ivmore;
    GridView gv;
    ProgressBar pbar;

    FontTextView header;
    TextView tvnothing;
    NITYSWARUP_VideoAdapter adapter;
    RelativeLayout lheader;
    ArrayList<Bitmap> althumb = new ArrayList<>();
    /**
     * Absolute paths of the saved videos, newest first. getVideos refills it, and both the grid
     * adapter and the click listener read it by position.
     */
    ArrayList<String> alpath=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;

        ivmore = findViewById(R.id.ivoption);
        header = findViewById(R.id.my_header_text);
        gv = findViewById(R.id.gvvideo);
        pbar = findViewById(R.id.pbarmc);
        tvnothing = findViewById(R.id.tvnodata);
        lheader = findViewById(R.id.lheader);


        forUI();
        init();
    }

    private void init() {
        header.setText(R.string.mycreation);
        // Because initoffline reads the folder on this thread, the progress bar is made visible
        // and hidden again within the same call.
        gv.setVisibility(GridView.GONE);
        pbar.setVisibility(ProgressBar.VISIBLE);
        tvnothing.setVisibility(TextView.GONE);

        ivmore.setVisibility(View.INVISIBLE);



        initoffline();

        pbar.setVisibility(ProgressBar.GONE);
        if (alpath.size() == 0) {
            gv.setVisibility(GridView.GONE);
            pbar.setVisibility(ProgressBar.GONE);
            tvnothing.setVisibility(TextView.VISIBLE);
        } else {
            gv.setVisibility(GridView.VISIBLE);
            tvnothing.setVisibility(TextView.GONE);
            pbar.setVisibility(ProgressBar.GONE);
            // A new adapter is built on every init, so the grid always reflects the latest folder
            // listing.
            adapter = new NITYSWARUP_VideoAdapter(context, alpath);
            gv.setAdapter(adapter);

            // The tapped position indexes alpath directly, and the full path is passed to Play
            // under the "path" key.
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent	intent = new Intent(context, Play.class);
                    intent.putExtra("path", alpath.get(position));
                    startActivity(intent);
                }
            });
        }
    }

    public class LoadTask extends AsyncTask<Void, Void, Void> {
        Context context;

        public LoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            althumb.clear();
            gv.setVisibility(GridView.GONE);
            pbar.setVisibility(ProgressBar.VISIBLE);
            tvnothing.setVisibility(TextView.GONE);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pbar.setVisibility(ProgressBar.GONE);
            if (althumb.size() == 0) {
                gv.setVisibility(GridView.GONE);
                tvnothing.setVisibility(TextView.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already called init, so on first launch the folder is read twice.
        init();

    }


    private void initoffline() {
        getVideos();
    }



    public void getVideos() {


        // Cleared first so repeated calls from onResume do not add duplicate entries.
        alpath.clear();

        String fromFolder = Helper.getOutputPath(context);

        File file = new File(fromFolder);
        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // alpath empty.
        File list[] = file.listFiles();

        // File sorting compares path strings character by character, which matches numeric order
        // only while the names have the same number of digits.
        if(list!=null){
            // Names are the save time in milliseconds, so name order is save order.
            Arrays.sort(list);
            for (int i = 0; i < list.length; i++) {
                alpath.add(list[i].getAbsolutePath());

            }
            // newest entries first
            ArrayList<String> alpath_new = new ArrayList<>();
            // Copies in reverse, so a sorted [a, b, c] becomes [c, b, a].
            for (int i = alpath.size() - 1; i >= 0; i--) {
                alpath_new.add(alpath.get(i));
            }
            alpath.clear();
            alpath.addAll(alpath_new);
            alpath_new.clear();

        }

    }
    /**
     * Builds an android.resource URI from a raw resource id and takes the sync frame at or before
     * 5000 microseconds. Any failure is printed, and null is returned.
     */
    public Bitmap generateThumbnail(int path_id) {
        Bitmap b = null;
        try {
            Uri u =  Uri.parse("android.resource://" + getPackageName() +  "/" +  path_id);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, u);
            b = retriever.getFrameAtTime(5000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            retriever.release();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return b;
    }
    /**
     * Takes a View so a layout button can call it, and sends it through the normal back handling.
     */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    private void forUI(){

    }
}
