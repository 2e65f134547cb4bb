/*
 * Shows the bundled privacy policy HTML page in a WebView, with a progress bar that stays visible
 * until the page finishes loading.
 */
package elletia.lovebeats.particlelyvideostatus;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyPolicy extends AppCompatActivity {
    Context context;
    ImageView ivoption;
    WebView wv;
    RelativeLayout lheader;
    ProgressBar pbar;
    TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        header = findViewById(R.id.my_header_text);
        ivoption = findViewById(R.id.ivoption);

        lheader = findViewById(R.id.lheader);
        pbar = findViewById(R.id.progress_bar);
        wv = findViewById(R.id.wv_privacy_policy);
        int h = getResources().getDisplayMetrics().heightPixels;

        header.setText(R.string.privacy_policy);

        // The option icon keeps its space in the header but is not shown on this screen.
        ivoption.setVisibility(View.INVISIBLE);
        WebSettings webSettings = wv.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The page is always loaded fresh rather than from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setScrollbarFadingEnabled(true);
        // WebView drawing uses a hardware layer from KitKat onward and a software layer on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        init();

    }

    public void back(View v) {
        onBackPressed();
    }

    public void init() {
        // The page comes from the app's assets folder, so no network is needed.
        wv.loadUrl("file:///android_asset/privacy_policy.html");
        wv.requestFocus();
        pbar.setVisibility(View.VISIBLE);
        // The client is set after loadUrl is called; onPageFinished then hides the progress bar.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                try {
                    pbar.setVisibility(View.GONE);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The call to finish() after super.onBackPressed() ensures the activity closes.
        super.onBackPressed();
        finish();
    }
}
