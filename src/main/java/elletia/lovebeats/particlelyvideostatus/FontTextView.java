/*
 * A TextView subclass whose three constructors pass their arguments straight to TextView, so it
 * adds no behaviour and draws text like a plain TextView.
 */
package elletia.lovebeats.particlelyvideostatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView the layouts use for headers and titles.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
