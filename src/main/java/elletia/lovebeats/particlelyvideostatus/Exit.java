/*
 * Shows a full-screen confirmation panel with five emoji rating buttons, a cancel button and a
 * submit button, each sized from the device's pixel size as if the screen were 1080x1920. The
 * emoji buttons work as a single-choice group: every click redraws all five, so only the tapped
 * one shows its pressed image. Cancel ends this activity and the ones beneath it in the task.
 * Submit opens this package's store listing, first through the store app and otherwise through a
 * browser, then closes the panel.
 */
package elletia.lovebeats.particlelyvideostatus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Exit extends Activity{
    ImageView yes;
    ImageView no;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LinearLayout mainlin= findViewById(R.id.mainLay);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // The width works out to the full screen width. The height keeps 730/1920 of the screen
        // height, multiplied before dividing so integer division loses less: a 1280 px tall screen
        // gives 1280*730/1920 = 486 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixels * 1080 / 1080, heightPixels * 730 / 1920);
        mainlin.setLayoutParams(params);


        TextView c_title=findViewById(R.id.title);
        ImageView cancel = findViewById(R.id.cancel);
        ImageView submit = findViewById(R.id.submit);
        ImageView bad = findViewById(R.id.bad);
        ImageView great = findViewById(R.id.great);
        ImageView oky = findViewById(R.id.oky);
        ImageView good = findViewById(R.id.good);
        ImageView terrible = findViewById(R.id.terrible);
        FontTextView t = findViewById(R.id.center_text);



        // Both buttons share one params object, so a change to it moves both; on a 1080x1920
        // screen they are 300x120 px.
        RelativeLayout.LayoutParams h_params = new RelativeLayout.LayoutParams(300 * widthPixels / 1080, 120 * heightPixels / 1920);
        h_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancel.setLayoutParams(h_params);
        submit.setLayoutParams(h_params);



        // All five emojis share this one params object. Each is 140x140 on a 1080x1920 screen; on
        // 720x1280 both sides become 140*720/1080 = 93 and 140*1280/1920 = 93 px after truncation.
        LinearLayout.LayoutParams emoji_params = new LinearLayout.LayoutParams(140*widthPixels/1080, 140*heightPixels/1920);
        bad.setLayoutParams(emoji_params);
        great.setLayoutParams(emoji_params);
        oky.setLayoutParams(emoji_params);
        good.setLayoutParams(emoji_params);
        terrible.setLayoutParams(emoji_params);
        int size = widthPixels *40 / 1080;

        // Each of the five listeners sets its own emoji to the pressed image and the other four to
        // unpressed. The chosen rating exists only in which image is shown; no field records it.
        terrible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                terrible.setImageResource(R.drawable.terrible_press);
                bad.setImageResource(R.drawable.bad_unpress);
                oky.setImageResource(R.drawable.okay_unpress);
                great.setImageResource(R.drawable.great_unpress);
                good.setImageResource(R.drawable.good_unpress);
            }


        });

        bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                terrible.setImageResource(R.drawable.terrible_unpress);
                bad.setImageResource(R.drawable.bad_press);
                oky.setImageResource(R.drawable.okay_unpress);
                great.setImageResource(R.drawable.great_unpress);
                good.setImageResource(R.drawable.good_unpress);
            }
        });

        oky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                terrible.setImageResource(R.drawable.terrible_unpress);
                bad.setImageResource(R.drawable.bad_unpress);
                oky.setImageResource(R.drawable.okay_press);
                great.setImageResource(R.drawable.great_unpress);
                good.setImageResource(R.drawable.good_unpress);
            }
        });
        good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                terrible.setImageResource(R.drawable.terrible_unpress);
                bad.setImageResource(R.drawable.bad_unpress);
                oky.setImageResource(R.drawable.okay_unpress);
                great.setImageResource(R.drawable.great_unpress);
                good.setImageResource(R.drawable.good_press);
            }
        });
        great.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                terrible.setImageResource(R.drawable.terrible_unpress);
                bad.setImageResource(R.drawable.bad_unpress);
                oky.setImageResource(R.drawable.okay_unpress);
                great.setImageResource(R.drawable.great_press);
                good.setImageResource(R.drawable.good_unpress);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity, so cancelling leaves the app's screens, not just this
                // panel.
                finishAffinity();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store-scheme intent needs an installed store app; when nothing can handle
                // it, ActivityNotFoundException sends the user to the store's web page for the
                // same package name.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                finish();
            }
        });


    }

}
