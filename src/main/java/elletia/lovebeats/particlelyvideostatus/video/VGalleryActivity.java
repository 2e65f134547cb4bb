/*
 * Lets the user pick images for a video. A background task loads the device's image buckets and
 * the paths of the first bucket, then fills a horizontal folder strip and a four-column photo
 * grid. Tapping a folder reloads the grid from that bucket. Tapping a photo toggles it in the
 * static alselected list, which is capped at Constant.allowedImages, and refreshSelected rebuilds
 * the strip of chosen images. The option handler opens VSwapActivity only when exactly that many
 * images are chosen, and VSwapActivity reads alselected directly, so both screens share that list.
 */
package elletia.lovebeats.particlelyvideostatus.video;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import elletia.lovebeats.particlelyvideostatus.R;
import elletia.lovebeats.particlelyvideostatus.util.Bucket;
import elletia.lovebeats.particlelyvideostatus.util.Constant;
import elletia.lovebeats.particlelyvideostatus.util.Helper;
import elletia.lovebeats.particlelyvideostatus.util.RVGridSpacing;
import elletia.lovebeats.particlelyvideostatus.util.RecyclerTouchListener;

public class VGalleryActivity extends AppCompatActivity 
{
    /**
     * Index of the folder chosen in the folder strip; init resets it to 0, and the folder click
     * handler uses it to look up the bucket whose images fill the grid.
     */
    public static int fitem;
    /**
     * Static, so it outlives this screen and VSwapActivity can read it; nothing in these screens
     * clears it, so selections from an earlier visit remain.
     */
    public static ArrayList<String> alselected=new ArrayList<>();
    /**
     * Static so that the static refreshSelected can redraw the grid; it is assigned only when
     * LoadTask finishes or a folder is tapped, so refreshSelected must not run before then.
     */
    public static ImageAdapter iadapter;
    public static SelectedAdapter sadapter;
    ArrayList<Bucket> albucket=new ArrayList<>();
    public static RecyclerView rcvphoto,rcvselected;
    RecyclerView rcvfolder;
    FolderAdapter fadapter;
    /**
     * Paths of the images now in the grid; the photo click handler maps a grid position to a path
     * through this list, so it must stay in step with the adapter on rcvphoto.
     */
    ArrayList<String> alipath=new ArrayList<>();
    TextView header;
    RelativeLayout lheader;
    Context context;
    ImageView ivmore;
    int width,height;
    RelativeLayout relpbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vgallery);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context=VGalleryActivity.this;
        header = findViewById(R.id.my_header_text);
        ivmore = findViewById(R.id.ivoption);
        lheader = findViewById(R.id.lheader);
        rcvfolder=findViewById(R.id.rcvfolder);
        rcvphoto=findViewById(R.id.rcvphotos);
        rcvselected=findViewById(R.id.rcvselected);
        relpbar = findViewById(R.id.relpbar);

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        forUI();
        init();
    }

    private void forUI()
    {
        // The factor 1080/1080 leaves the full screen width; the bottom margin scales a 5px design
        // value at 1920 height, e.g. a 2400px-tall screen gives 2400*5/1920 = 6 after integer
        // division.
        LinearLayout.LayoutParams prm=new LinearLayout.LayoutParams(width*1080/1080,LinearLayout.LayoutParams.WRAP_CONTENT);
        prm.setMargins(0,0,0,height*5/1920);
        rcvfolder.setLayoutParams(prm);

        // The selected strip is 252/1920 of the screen height, e.g. 168px on a 1280px screen, and
        // stays hidden until something is chosen.
        prm = new LinearLayout.LayoutParams(width * 1080 / 1080, height * 252 / 1920);
        rcvselected.setLayoutParams(prm);
        rcvselected.setPadding(0, height * 12 / 1920, 0, 0);
        rcvselected.setVisibility(View.GONE);
    }

    private void init()
    {
        header.setText(R.string.gallery);
        ivmore.setVisibility(View.VISIBLE);
        fitem=0;
        RecyclerView.LayoutManager RL = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rcvfolder.setLayoutManager(RL);
        rcvfolder.setItemAnimator(new DefaultItemAnimator());
        rcvfolder.setVisibility(View.GONE);
        rcvphoto.setVisibility(View.GONE);
        relpbar.setVisibility(View.VISIBLE);
        new LoadTask().execute();

        RecyclerView.LayoutManager RL2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rcvselected.setLayoutManager(RL2);
        rcvselected.setItemAnimator(new DefaultItemAnimator());
        // The strip gets its adapter now, so selections kept in the static list from an earlier
        // visit are bound, though the strip stays hidden until refreshSelected runs.
        sadapter=new SelectedAdapter(context,alselected);
        rcvselected.setAdapter(sadapter);

        setListeners();
    }

    private void setListeners()
    {
        rcvfolder.addOnItemTouchListener(new RecyclerTouchListener(context, rcvfolder, new RecyclerTouchListener.ClickListener() 
        {
            @Override
            public void onClick(View view, int position) 
            {
                // fitem is set before fadapter is notified, so the folder list redraws with the
                // new choice. This reload runs on the main thread, unlike the first load.
                fitem=position;
                fadapter.notifyDataSetChanged();

                alipath= Helper.getImagesByBucket(context,albucket.get(fitem).getId());
                iadapter=new ImageAdapter(context,alipath);
                rcvphoto.setAdapter(iadapter);
            }

            @Override
            public void onLongClick(View view, int position) 
            {

            }
        }));

        rcvphoto.addOnItemTouchListener(new RecyclerTouchListener(context, rcvphoto, new RecyclerTouchListener.ClickListener() 
        {
            @Override
            public void onClick(View view, int position) 
            {
                // The tapped cell's relselected overlay serves as the selection flag: if it is
                // visible, the path is already in alselected.
                RelativeLayout relselected = view.findViewById(R.id.relselected);
                boolean fshow=true;
                if(relselected.getVisibility()==View.VISIBLE)
                {
                    // Removal leaves fshow true, so the strip also refreshes after a deselect.
                    alselected.remove(alipath.get(position));
                    relselected.setVisibility(View.GONE);
                }
                else
                {
                    // Once the limit is reached, a tap only shows a message; e.g. with a limit of
                    // 5 and 5 chosen, a sixth tap changes neither the list nor the views.
                    if(alselected.size()<Constant.allowedImages)
                    {
                        fshow=true;
                        alselected.add(alipath.get(position));
                        relselected.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        fshow=false;
                        Helper.show(context,"Select total " + Constant.allowedImages + " images to make a video");
                    }
                }

                if(fshow)
                {
                    refreshSelected(context);  
                }
            }

            @Override
            public void onLongClick(View view, int position) 
            {

            }
        }));
    }

    /**
     * Builds a new SelectedAdapter over alselected each time rather than notifying the old one. It
     * hides the strip when the list is empty, then redraws the photo grid through iadapter.
     */
    public static void refreshSelected(Context context)
    {
        sadapter=null;
        if(alselected.size()>0)
        {
            sadapter=new SelectedAdapter(context,alselected);
            rcvselected.setAdapter(sadapter);
            rcvselected.setVisibility(View.VISIBLE);
        }
        else
        {
            rcvselected.setVisibility(View.GONE);
        }

        iadapter.notifyDataSetChanged();
    }

    public void option(View v)
    {
        // Exact equality: having fewer than Constant.allowedImages chosen shows the message
        // instead of opening the arranging screen.
        if(alselected.size() == Constant.allowedImages){
            startActivity(new Intent(context,VSwapActivity.class));    
        }else{
            Helper.show(context,"Select total " + Constant.allowedImages + " images to make a video");
        }
    }

    public void back(View v)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed() 
    {
        super.onBackPressed();
        finish();
    }

    public void nothing(View v){

    }

    public class LoadTask extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) 
        {
            // With no images on the device there is no bucket, and the photo list stays empty.
            albucket = Helper.getImageBuckets(context);
            if (albucket.size() > 0) {
                alipath = Helper.getImagesByBucket(context, albucket.get(0).getId());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) 
        {
            super.onPostExecute(v);
            fadapter = new FolderAdapter(context, albucket);
            rcvfolder.setAdapter(fadapter);

            // The layout manager and spacing decoration are added once per LoadTask run; spacing
            // is 10px at 1080 width, e.g. 720*10/1080 = 6 after integer division.
            rcvphoto.setLayoutManager(new GridLayoutManager(context, 4));
            int spaceImg = getResources().getDisplayMetrics().widthPixels * 10 / 1080;
            rcvphoto.addItemDecoration(new RVGridSpacing(4, spaceImg, true));
            iadapter = new ImageAdapter(context, alipath);
            rcvphoto.setAdapter(iadapter);
            relpbar.setVisibility(View.GONE);
            rcvfolder.setVisibility(View.VISIBLE);
            rcvphoto.setVisibility(View.VISIBLE);
        }
    }
}
