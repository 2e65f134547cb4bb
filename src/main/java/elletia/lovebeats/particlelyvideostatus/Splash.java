/*
 * Launch screen that sizes its logo views from a 1080x1920 design and records the device's OpenGL
 * ES version. After a two-second delay it opens Home and removes itself. It also holds static
 * layout helpers and handlers for the storage permission request and the consent flag.
 */
package elletia.lovebeats.particlelyvideostatus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import elletia.lovebeats.particlelyvideostatus.util.Constant;
import elletia.lovebeats.particlelyvideostatus.util.Folder;

public class Splash extends AppCompatActivity {
    /**
     * Static folder list that lives for the whole process, shared with any class that reads
     * Splash.flist.
     */
    public static ArrayList<Folder> flist = new ArrayList<>();
    private static final String PackageName = "Baxley_Lyrical_Status_Category";
    ImageView logos, bging, logos1;
    RelativeLayout relposter;
    Context cn = this;
    /**
     * Storage read and write permissions, requested together by checkPermissions under
     * REQUEST_CODE.
     */
    String[] permissionsRequired = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    int REQUEST_CODE = 101;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        // The delay keeps the splash visible for two seconds before moving on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay finishes the splash, and then Home does not open; once
                // Home opens, the splash leaves the back stack.
                if (!isFinishing()) {
                    startActivity(new Intent(Splash.this, Home.class));
                    finish();
                }
            }
        }, 2000);
        // MyUtils is created with this activity as its context; the instance itself is not kept.
        MyUtils myUtils = new MyUtils(cn);
        init();
    }

    private void init() {
        checkVersion();
        relposter = findViewById(R.id.relposter);
        logos = findViewById(R.id.logos);
        logos1 = findViewById(R.id.logox);
        bging = findViewById(R.id.bging);
        // Sizes are given in 1080x1920 design pixels, e.g. 770 wide becomes 513 px on a 720 px
        // wide screen.
        SetUIRelative(this, logos, 770, 790);
        SetUIRelative(this, logos1, 830, 260);
        // The poster area takes 860/1920 of the screen height.
        relposter.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels * 860 / 1920;
    }

    /**
     * Scales a design width by screen width / 1080 and a design height by screen height / 1920;
     * integer division truncates the results.
     */
    public static void SetUIRelative(Context mContext, View v, int width, int height) {
        v.setLayoutParams(new RelativeLayout.LayoutParams(width * mContext.getResources().getDisplayMetrics().widthPixels / 1080,
                mContext.getResources().getDisplayMetrics().heightPixels * height / 1920));
    }

    /**
     * Same as SetUIRelative, but the width is always the full screen width.
     */
    public static void SetUIRelativeWidthMatch(Context context, View v, int height) {
        v.setLayoutParams(new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels * height / 1920));
    }

    private void checkVersion() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
                // Stores the GL ES version string as a float; any failure is ignored and leaves
                // Constant.version unchanged.
                Constant.version = Float.parseFloat(configurationInfo.getGlEsVersion());
            }
        } catch (Exception e) {

        }
    }

    private void checkPermissions(Boolean permission) {
        // Runtime requests are made only above Lollipop MR1 (Marshmallow onward); the permission
        // argument is not read.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(permissionsRequired, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The splash closes if any permission is denied or if the results are empty, as they are
        // when the request is cancelled.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0) {
                boolean allGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (!allGranted) {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    void setPref() {
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        // The flag records that consent was given.
        pref = this.getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean("isDone", true);
        editor.apply();

    }
}
