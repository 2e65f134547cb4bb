/*
 * Runs the app's start screen: it sizes its views from the screen's pixel size, asks for storage
 * read and write permission, and closes itself if any of them is refused. Every time the screen
 * resumes, including the first start, clearAll resets the shared Constant fields and deletes the
 * working folder that Helper.getPath names. A menu icon toggles a bottom bar with share, rate,
 * privacy-policy and close actions, and the icon and the bar are always shown in turn, never
 * together. Pressing back opens the Exit panel instead of leaving.
 */
package elletia.lovebeats.particlelyvideostatus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import elletia.lovebeats.particlelyvideostatus.util.Constant;
import elletia.lovebeats.particlelyvideostatus.util.Helper;
import elletia.lovebeats.particlelyvideostatus.util.RelativePopupWindow;
import elletia.lovebeats.particlelyvideostatus.video.VGalleryActivity;
import elletia.lovebeats.particlelyvideostatus.video.VideoList;

public class Home extends AppCompatActivity {

    /**
     * The same code is compared in onRequestPermissionsResult, so results for other requests are
     * ignored.
     */
    int REQUEST_CODE = 101;
    Context context;
    Handler handler ;

    ImageView ivmore,  ivc,  ivm, logos, tit1,rateapp,shareapp,policyapp,close;
    RelativePopupWindow window;
    LinearLayout btmLayout;
    int width,height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context=this;
        ivmore = findViewById(R.id.ivmenu);
        ivc = findViewById(R.id.ivcreation);
        ivm = findViewById(R.id.ivmy);
        logos = findViewById(R.id.logos);
        tit1 = findViewById(R.id.tit1);
        btmLayout= findViewById(R.id.btmLayout);
        rateapp= findViewById(R.id.rateapp);
        shareapp= findViewById(R.id.shareapp);
        policyapp= findViewById(R.id.policyapp);
        close= findViewById(R.id.close);

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        forUI();
        init();

        // Each of the four bottom-bar listeners first hides the bar and shows the menu icon again,
        // so the bar is closed even when the action leaves this screen.
        shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btmLayout.setVisibility(View.GONE);
                ivmore.setVisibility(View.VISIBLE);
                Helper.share(context);
            }
        });
        rateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btmLayout.setVisibility(View.GONE);
                ivmore.setVisibility(View.VISIBLE);
                Helper.rate(context);
            }
        });
        policyapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btmLayout.setVisibility(View.GONE);
                ivmore.setVisibility(View.VISIBLE);
                startActivity(new Intent(context,PrivacyPolicy.class));
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btmLayout.setVisibility(View.GONE);
                ivmore.setVisibility(View.VISIBLE);

            }
        });

    }

    private void forUI() {

        // Sizes are in design pixels for a 1080x1920 screen and get scaled by the helpers below.
        SetUIRelative(this,logos, 710, 720);
        SetUIRelative(this,tit1, 830, 260);

        SetUIRelative(this,ivm, 570, 220);
        SetUIRelative(this,ivc, 570, 220);
        SetUILinear(this,ivmore, 110, 110);

        SetUILinear(this,btmLayout, 460, 130);

        SetUILinear(this,policyapp, 80, 80);
        SetUILinear(this,rateapp, 80, 80);
        SetUILinear(this,shareapp, 80, 80);
        SetUILinear(this,close, 80, 80);

    }
    /**
     * Scales a design size to this screen and gives it as LinearLayout params, so the view's
     * parent should be a LinearLayout. Example: w=460 and h=130 on a 720x1280 screen give
     * 720*460/1080 = 306 and 1280*130/1920 = 86 px.
     */
    public static void SetUILinear(Context context,View view, int w, int h) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (context.getResources().getDisplayMetrics().widthPixels * w / 1080,
                        context.getResources().getDisplayMetrics().heightPixels * h / 1920);
        view.setLayoutParams(params);
    }
    /**
     * Same scaling as SetUILinear, but produces RelativeLayout params for views inside a
     * RelativeLayout.
     */
    public static void SetUIRelative(Context context,View view, int w, int h) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (context.getResources().getDisplayMetrics().widthPixels * w / 1080,
                        context.getResources().getDisplayMetrics().heightPixels * h / 1920);
        view.setLayoutParams(params);
    }
    /**
     * Width is the screen's full pixel width as a fixed number, not MATCH_PARENT; only the height
     * is scaled from 1920.
     */
    public static void SetUIRelativeWidthMatch(Context context,View view, int h) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (context.getResources().getDisplayMetrics().widthPixels ,
                        context.getResources().getDisplayMetrics().heightPixels * h / 1920);
        view.setLayoutParams(params);
    }

    private void init()  {
        checkPermissions();

        window=new RelativePopupWindow();

    }
    /**
     * Takes a View, the form of a layout click handler; nothing in this class calls it.
     */
    public void create(View v){
        startActivity(new Intent(context,VideoList.class));
    }

    public void mycreation(View v){
        // Set before the start so the value is in place when the next screen reads it; clearAll
        // puts it back to 0 when Home resumes.
        Constant.from=1;
        startActivity(new Intent(context,MyCreation.class));
    }
    /**
     * Swaps the bar and the menu icon so exactly one of them is visible after each call.
     */
    public void menu(View v){
        if (btmLayout.getVisibility()==View.VISIBLE){
            btmLayout.setVisibility(View.GONE);
            ivmore.setVisibility(View.VISIBLE);
        }else {
            btmLayout.setVisibility(View.VISIBLE);
            ivmore.setVisibility(View.GONE);
        }

    }
    private void checkPermissions() {
        String[] perms = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Runtime permission requests exist only from API 23 on; on older versions the permissions
        // are granted when the app is installed, so no request is made.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(perms, REQUEST_CODE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Any single denial finishes the screen. An empty result array, which comes when the
        // request is interrupted, is treated the same way.
        if (requestCode == REQUEST_CODE) {
            if ((grantResults.length > 0)) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    }
                }
            } else {
                finish();
            }
        }

    }


    /**
     * alswap and aldata get new empty lists, so other code still holding the old lists keeps their
     * contents; allyrics is not replaced and is emptied in place.
     */
    private void clearAll() {
        Constant.alswap = new ArrayList<>();
        Constant.aldata = new ArrayList<>();
        Constant.fontname = "";
        Constant.fps = 0;
        Constant.from=0;
        Constant.frame=null;
        Constant.audioPath=null;

        Constant.alswap.clear();
        Constant.aldata.clear();
        Constant.allyrics.clear();

        // Removes the whole working folder on each resume, so files from an unfinished project do
        // not carry over.
        String selectorPath = Helper.getPath(context);
        File folder = new File(selectorPath);
        Helper.deleteFolder(folder);

        // alselected is a static list that may not have been created yet, hence the null check.
        if (VGalleryActivity.alselected != null){
            VGalleryActivity.alselected.clear();
        }

    }

    @Override
    public void onBackPressed() {
        // Super is not called, so Home stays in the stack below Exit; the Exit panel's cancel
        // closes them together.
        startActivity(new Intent(getApplicationContext(),Exit.class));
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline
     * here, just like a network that is present but not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)  getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }
    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, and also on the first start right after onCreate.
        clearAll();
        super.onResume();
    }

    public void onSuccess() {
    }
}
