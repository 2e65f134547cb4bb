/*
 * Lists the video templates bundled in the app's assets under vids, with their thumbnails under
 * thumbs, and shows them in a two-column grid. Tapping an entry copies that asset video to a fixed
 * tmp.mp4 path on external storage and, after a short delay, opens VideoPreview with that path in
 * the folder extra. Alongside the first load, a main-thread handler polls Constant.load every
 * second: 1 reloads the list, 2 shows an error, and polling stops once either value is seen.
 */
package elletia.lovebeats.particlelyvideostatus.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import elletia.lovebeats.particlelyvideostatus.R;
import elletia.lovebeats.particlelyvideostatus.util.Constant;
import elletia.lovebeats.particlelyvideostatus.util.Helper;
import elletia.lovebeats.particlelyvideostatus.util.RecyclerTouchListener;
import elletia.lovebeats.particlelyvideostatus.util.VideoAdapter;

public class VideoList extends AppCompatActivity 
{
    Context context;
    RecyclerView rcv;
    ProgressBar pbar;
    VideoAdapter adapter;
    ArrayList<String> alvideo=new ArrayList<>();
    ArrayList<String> althumb=new ArrayList<>();
    ImageView backy;
    /**
     * Reused for every tap; in and out are also fields, so each copy replaces the streams of the
     * one before it.
     */
    AssetManager assetFiles;
    InputStream in = null;
    OutputStream out = null;

    int width,height;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context=VideoList.this;
        assetFiles = context.getAssets();
        rcv=findViewById(R.id.rcvlist);
        pbar=findViewById(R.id.pbar);
        backy=findViewById(R.id.backy);

        width = Helper.getWidth(context);
        height = Helper.getHeight(context);

        forUI();
        init();

        backy.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                onBackPressed();
            }
        });
    }

    private void forUI()
    {

    }

    private void init()
    {
        RecyclerView.LayoutManager lm=new GridLayoutManager(context,2);
        rcv.setLayoutManager(lm);

        // The first load starts at once; the polling below can start a second one when
        // Constant.load becomes 1.
        new LoadingTask().execute();

        rcv.addOnItemTouchListener(new RecyclerTouchListener(context, rcv, new RecyclerTouchListener.ClickListener() 
        {
            @Override
            public void onClick(View view, int position) 
            {
                String video =  alvideo.get(position);
                Log.e("XXX",video);
                // Every tap writes to this same file, so a new choice overwrites the previous copy
                // before the preview reads it.
                final String folder = Environment.getExternalStorageDirectory() + "/Android/tmp.mp4";
                final ProgressDialog progressDialog=new ProgressDialog(VideoList.this);
                progressDialog.setMessage("Processing ...");
                // The dialog cannot be cancelled, and the copy that follows runs on the main
                // thread while it is shown.
                progressDialog.setCancelable(false);
                progressDialog.show();

                try 
                {
                    in = assetFiles.open("vids/" + video);
                    out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Android/tmp.mp4");
                    copyAssetFiles(in, out);
                }
                catch(IOException e) 
                {
                    Log.e("XXX", "Errr" + e.toString());
                    e.printStackTrace();
                    // Without the copy there is nothing to preview.
                    progressDialog.dismiss();
                    Helper.show(context, "Error, Please try again");
                    return;
                 }

                // The preview opens after a fixed 500ms.
                new Handler().postDelayed(new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        progressDialog.dismiss();

                        Intent it = new Intent(context,VideoPreview.class);
                        it.putExtra("folder",folder);
                        startActivity(it);
                    }
                },500);
            }

            @Override
            public void onLongClick(View view, int position) 
            {

            }
        }));

        rcv.setVisibility(View.GONE);
        pbar.setVisibility(View.VISIBLE);
        // The runnable re-posts itself through h every 1000ms while Constant.load is neither 1 nor
        // 2; on 1 or 2 it stops posting, so each outcome is handled once per init.
        final Handler h = new Handler();
        h.postDelayed(new Runnable() 
        {
            @Override
            public void run() 
            {
                runOnUiThread(new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        if(Constant.load==1)
                        {
                            new LoadingTask().execute();
                        }
                        else if(Constant.load==2)
                        {
                            pbar.setVisibility(View.GONE);
                            Helper.show(context,"Error, Please try again");
                        }
                        else
                        {
                            h.postDelayed(this, 1000);
                        }
                    }
                });
            }
        }, 0);
    }

    /**
     * Closes both streams only on success; on an exception mid-copy they stay open. A read or
     * write failure is passed on to the caller.
     */
    private static void copyAssetFiles(InputStream in, OutputStream out) throws IOException {
        try {
            // Copies in 1024-byte chunks until read returns -1; each write uses the length read,
            // so a short last chunk is not padded.
            int READ_WRITE_BUFFER_SIZE = 1024;
            byte []buffer = new byte[READ_WRITE_BUFFER_SIZE];
            int lengthOfData;
            while ((lengthOfData = in.read(buffer)) != -1) {
                out.write(buffer, 0, lengthOfData);
            }
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the entry names that AssetManager lists for the folder, not full paths, e.g. a vids
     * folder holding a.mp4 gives ["a.mp4"]. On failure it returns null, because result is set only
     * after list succeeds.
     */
    public ArrayList<String> getAssetFolderImage(Context con,String folder){
        ArrayList<String> result = null;

        try {
            AssetManager am = con.getAssets();
            String[] list = am.list(folder);
            result = new ArrayList<String>(Arrays.asList(list));
        } catch (Exception e) {

        }
        return result;
    }

    private class LoadingTask extends AsyncTask<Void,Void,Void>
    {
        public LoadingTask()
        {

        }

        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            rcv.setVisibility(View.GONE);
            pbar.setVisibility(View.VISIBLE);
            // Cleared on the main thread; doInBackground then replaces both fields with new lists
            // rather than filling these ones.
            alvideo.clear();
            althumb.clear();
        }

        @Override
        protected Void doInBackground(Void... params) 
        {
            // Holds names only; the click handler adds the "vids/" prefix when it reopens the
            // asset.
            alvideo = getAssetFolderImage(context,"vids");
            althumb = getAssetFolderImage(context,"thumbs");
            return null;
        }

        @Override
        protected void onPostExecute(Void v) 
        {
            super.onPostExecute(v);
            pbar.setVisibility(View.GONE);
            // An empty vids folder leaves the grid hidden, with no message.
            if(alvideo.size() > 0)
            {
                adapter=new VideoAdapter(context,alvideo,althumb);
                rcv.setAdapter(adapter);
                rcv.setVisibility(View.VISIBLE);
            }
            else
            {
                rcv.setVisibility(View.GONE);
            }
        }
    }

    public int getWidth(int a){
        // Scales a value from a 1080px-wide design to the screen, e.g. width 720 and a = 540 give
        // 720*540/1080 = 360.
        return width*a/1080;
    }

    public int getHeight(int a){
        // Scales heights the same way against 1920, e.g. height 1280 and a = 960 give 640.
        return height*a/1920;
    }

    public void back(View v){
        onBackPressed();
    }

    public void populateList(){
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
