/*
 * Lets the user reorder the images chosen in the gallery, then turns each one into a processed
 * JPEG for the video. alpath is the gallery's own selection list, so drag moves in the
 * DynamicGridView reorder that shared list in place. The option handler runs BlurImageCreator,
 * which reads alpath in the background, writes a JPEG for each image it processes into the user
 * folder and collects their paths in alBlurPath. Its callback then stores those paths in shared
 * preferences and opens OffScreen, or shows an error when none were produced.
 */
package elletia.lovebeats.particlelyvideostatus.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import elletia.lovebeats.particlelyvideostatus.R;
import elletia.lovebeats.particlelyvideostatus.dynamicGrid.CheeseDynamicAdapter;
import elletia.lovebeats.particlelyvideostatus.dynamicGrid.DynamicGridView;
import elletia.lovebeats.particlelyvideostatus.imageUtil.ScalingUtilities;
import elletia.lovebeats.particlelyvideostatus.util.Constant;
import elletia.lovebeats.particlelyvideostatus.util.Helper;
import elletia.lovebeats.particlelyvideostatus.util.Sp;

public class VSwapActivity extends AppCompatActivity 
{
    Context context;
    TextView header;
    RelativeLayout lheader,relpbar;
    DynamicGridView dgv;
    CheeseDynamicAdapter adapter;
    /**
     * Static so that the static BlurImageCreator can read the order chosen on this screen.
     */
    public static ArrayList<String> alpath=new ArrayList<>();
    /**
     * Output of BlurImageCreator: absolute paths of the written JPEGs in source order, cleared at
     * the start of each run.
     */
    public static ArrayList<String> alBlurPath=new ArrayList<>();
    ImageView ivmore;
    int width, height;
    String folderpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vswap);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context=VSwapActivity.this;
        header=findViewById(R.id.my_header_text);
        ivmore=findViewById(R.id.ivoption);
        lheader=findViewById(R.id.lheader);
        dgv=findViewById(R.id.swapgv);
        relpbar=findViewById(R.id.relpbar);

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        forUI();
        init();
    }

    private void forUI()
    {

    }

    private void init()
    {
        header.setText(R.string.arrange);
        // Assigns the same list object, not a copy, so every reorder here also changes
        // VGalleryActivity.alselected.
        alpath = VGalleryActivity.alselected;

        adapter=new CheeseDynamicAdapter(context, alpath,2);
        dgv.setAdapter(adapter);

        setListeners();
    }

    private void setListeners()
    {
        dgv.setOnDropListener(new DynamicGridView.OnDropListener() 
        {
            @Override
            public void onActionDrop() 
            {
                dgv.stopEditMode();
            }
        });

        dgv.setOnDragListener(new DynamicGridView.OnDragListener() 
        {
            @Override
            public void onDragStarted(int position) 
            {
                Helper.showLog("" + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) 
            {
                Helper.showLog(oldPosition + " : " + newPosition);

                // Moves one entry, e.g. [a,b,c] with old 0 and new 2 becomes [b,c] after the
                // removal and [b,c,a] after the insert, keeping alpath in the order the grid
                // shows.
                String sel = alpath.get(oldPosition);
                alpath.remove(oldPosition);
                alpath.add(newPosition, sel);
            }
        });

        dgv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {

            }
        });

        dgv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
        {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
            {
                // A long press starts the grid's edit mode at the pressed cell; a drop or the back
                // button ends it.
                dgv.startEditMode(position);
                return true;
            }

        });
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        // ivmore is hidden while processing runs; it is shown again here when the user returns,
        // and also in the failure branch.
        ivmore.setVisibility(View.VISIBLE);
    }

    public void option(View v)
    {
        ivmore.setVisibility(View.INVISIBLE);
        folderpath=Helper.getUFolderPath(context);
        // A new task is made for each tap, so its imageIndex starts at 0 and the output files are
        // named image0.jpg upward, replacing those of any earlier run in the same folder.
        new BlurImageCreator(context, relpbar, folderpath, new BlurImageCreator.BlurResponse() 
        {
            @Override
            public void onFinished() 
            {
                // An empty list means every image failed; nothing is launched, and the user can
                // try again.
                if(alBlurPath.size()!=0)
                {
                    for(int i=0;i<alBlurPath.size();i++)
                    {
                        // Each path is stored under Constant.user followed by its index in
                        // alBlurPath, so the keys run from 0 to size-1 even if some source images
                        // were skipped.
                        Sp.saveString(context, Constant.prefname, Constant.user + i,alBlurPath.get(i));
                    }

                    relpbar.setVisibility(View.GONE);
                    startActivity(new Intent(context, OffScreen.class));
                }
                else
                {
                    Helper.showLog("Blur-image path-list : empty");
                    relpbar.setVisibility(View.GONE);
                    ivmore.setVisibility(View.VISIBLE);
                    Helper.show(context, "Error, Please try again");
                }
            }
        }).execute();
    }

    public void back(View v)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While edit mode is on, back only ends it; a second back leaves the screen.
        if (dgv.isEditMode()) 
        {
            dgv.stopEditMode();
        } 
        else 
        {
            super.onBackPressed();
        }
    }

    /**
     * Static, so it holds no hidden reference to the activity; it shares data only through the
     * static alpath and alBlurPath and reports back through BlurResponse on the main thread.
     */
    public static class BlurImageCreator extends AsyncTask<Void,Void,Void>
    {
        Context context;
        RelativeLayout pb;
        String folder;
        BlurResponse response;
        int imageIndex=0;

        public interface BlurResponse
        {
            void onFinished();
        }

        public BlurImageCreator(Context context, RelativeLayout pb, String folder,BlurResponse response)
        {
            this.context=context;
            this.folder=folder;
            this.pb=pb;
            this.response=response;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);
            // Clearing here, on the main thread before doInBackground starts, keeps paths from an
            // earlier run out of this one.
            alBlurPath.clear();
        }

        @Override
        protected Void doInBackground(Void... params) 
        {
            int uiUserCount=VSwapActivity.alpath.size();
            Bitmap bm, bmaster, bout;
            // Each image goes through the same steps: decode and compress, resize to the output
            // video size, center-crop a copy to that size, then combine the two with
            // ConvertSameSizeNew. The first image also requests a garbage collection.
            for (int i = 0; i < uiUserCount; i++) 
            {
                Helper.showLog("PPP", VSwapActivity.alpath.get(i));

                    try 
                    {
                        if(i == 0)
                        {   
                            bm=new Compressor(context).compressToBitmap(new File(VSwapActivity.alpath.get(i)));
                            bm=Helper.resize(bm, Constant.OVIDEO_WIDTH,Constant.OVIDEO_HEIGHT);
                            bmaster = ScalingUtilities.scaleCenterCrop(bm,Constant.OVIDEO_WIDTH,Constant.OVIDEO_HEIGHT);
                            bout = ScalingUtilities.ConvertSameSizeNew(context,bm,bmaster,Constant.OVIDEO_WIDTH,Constant.OVIDEO_HEIGHT);
                            // Both intermediate bitmaps are recycled once bout exists, since only
                            // bout is written out.
                            bmaster.recycle();
                            bm.recycle();
                            System.gc();
                        }
                        else
                        {
                            bm=new Compressor(context).compressToBitmap(new File(VSwapActivity.alpath.get(i)));
                            bm=Helper.resize(bm, Constant.OVIDEO_WIDTH,Constant.OVIDEO_HEIGHT);
                            bmaster = ScalingUtilities.scaleCenterCrop(bm,Constant.OVIDEO_WIDTH,Constant.OVIDEO_HEIGHT);
                            bout = ScalingUtilities.ConvertSameSizeNew(context,bm,bmaster,Constant.OVIDEO_WIDTH,Constant.OVIDEO_HEIGHT);
                            bmaster.recycle();
                            bm.recycle();
                        }

                        // The name uses imageIndex, the source position, so if the second image
                        // fails, the folder holds image0.jpg and image2.jpg while alBlurPath has
                        // two entries.
                        File filetostore=new File(folder + "/image" + imageIndex + ".jpg");
                        if(filetostore.exists())
                        {
                            filetostore.delete();
                        }

                        OutputStream fout = new FileOutputStream(filetostore);
                        // JPEG quality is 50. The path is added only after the stream closes, so a
                        // failed write leaves it out of the list.
                        bout.compress(Bitmap.CompressFormat.JPEG, 50, fout);
                        fout.close();
                        alBlurPath.add(filetostore.getAbsolutePath());
                    } 
                    catch (Exception e) 
                    {
                        // An exception in any step skips only that image; the loop goes on to the
                        // next path.
                        Helper.showLog("PPP",e.toString());
                    }

                // Incremented outside the try, so it also advances for images that failed.
                imageIndex += 1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) 
        {
            super.onPostExecute(v);
            // Runs on the main thread, so the callback may touch views and start activities.
            response.onFinished();
        }
    }

    public void nothing(View v){

    }
}
