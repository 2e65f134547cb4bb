package elletia.lovebeats.particlelyvideostatus;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Sizes from the 1080x1920 design, scaled to the screen.
 */
public class MyUtils {
    Context context;

    public MyUtils(Context context) {
        this.context = context;
    }

    /**
     * A width of 540 on a 720 px wide screen gives 360 px; heights scale from 1920.
     */
    public static LinearLayout.LayoutParams getParamsL(Context context, int width, int height) {
        // Multiplies before dividing, and the result truncates: a width of 1000 on a 720 px screen
        // gives 666 px.
        return new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * width / 1080,
                context.getResources().getDisplayMetrics().heightPixels * height / 1920);
    }
}
