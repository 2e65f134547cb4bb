/*
 * Lets the user move this image with one finger and scale and rotate it with two, by rewriting its
 * FrameLayout.LayoutParams margins and its scale and rotation properties. The view must sit in a
 * FrameLayout, because ACTION_DOWN casts its layout params to FrameLayout.LayoutParams. A
 * touch-down starts DRAG, a second finger further apart than 10 px switches to ZOOM, and lifting
 * one of two fingers sets NONE. The rotation, distance and scale from the last event carry over
 * between events in the fields and in the listener.
 */
package elletia.lovebeats.particlelyvideostatus.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class TouchImageView extends ImageView {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * The last accepted scale; ZOOM moves add it to both margins.
     */
    float scalediff;
    private int mode = NONE;
    /**
     * The finger spacing at the last applied scale; new scales are measured against it.
     */
    private float oldDist = 1f;
    /**
     * The two-finger angle at the previous event, in degrees; each move rotates by the difference.
     */
    private float oldRot = 0f;
    private float newRot = 0f;
    /**
     * A separate value from the View's own alpha, read and written only through getMyAlpha and
     * setMyAlpha, 255 by default.
     */
    private int alpha = 0xFF;

    public TouchImageView(Context context) {
        super(context);
        init();
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnTouchListener(listener);
    }

    /**
     * Fields here keep the starting params and the grab offset across the events of one gesture.
     */
    OnTouchListener listener = new OnTouchListener() {
        int startwidth;
        int startheight;
        float dx = 0,
                dy = 0,
                x = 0,
                y = 0,
                angle = 0;
        FrameLayout.LayoutParams parms;


        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Raises the view above its siblings on every touch event, so the touched image draws
            // on top.
            TouchImageView.this.bringToFront();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    parms = (FrameLayout.LayoutParams) view.getLayoutParams();
                    startwidth = parms.width;
                    startheight = parms.height;
                    // The offset between the finger and the view's top-left margins keeps the grab
                    // point under the finger: raw x 300 with leftMargin 200 gives dx 100, and a
                    // later x of 350 sets leftMargin to 250.
                    dx = event.getRawX() - parms.leftMargin;
                    dy = event.getRawY() - parms.topMargin;
                    mode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:

                    // Below 10 px apart the mode stays DRAG, but oldRot is still taken so later
                    // angle differences start from here.
                    oldDist = spacing(event);

                    if (oldDist > 10f) {
                        mode = ZOOM;
                    }

                    oldRot = rotation(event);
                    break;
                case MotionEvent.ACTION_UP:

                    // Fires on every final finger lift, so a drag also ends with a click.
                    TouchImageView.this.performClick();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // After one of two fingers lifts, moves do nothing until a new ACTION_DOWN
                    // starts DRAG again.
                    mode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (mode == DRAG) {
                        x = event.getRawX();
                        y = event.getRawY();
                        parms.leftMargin = (int) (x - dx);
                        parms.topMargin = (int) (y - dy);

                        parms.rightMargin = 0;
                        parms.bottomMargin = 0;
                        // For example, with width 200 and leftMargin 50, rightMargin becomes 1050;
                        // with height 100 and topMargin 40, bottomMargin becomes 1040.
                        parms.rightMargin = parms.leftMargin + (5 * parms.width);
                        parms.bottomMargin = parms.topMargin + (10 * parms.height);

                        view.setLayoutParams(parms);
                    } else if (mode == ZOOM) {
                        // Moves with any other pointer count are ignored while in ZOOM.
                        if (event.getPointerCount() == 2) {

                            newRot = rotation(event);
                            // Rotation since the last move event; rotationBy adds it on each move
                            // event, so rotation follows the fingers.
                            angle = newRot - oldRot;
                            oldRot = newRot;


                            x = event.getRawX();
                            y = event.getRawY();


                            float newDist = spacing(event);
                            if (newDist > 10f) {
                                // Scale is relative to the current scale and the last applied
                                // distance: fingers moving from 100 px to 120 px apart at scale
                                // 1.0 give 1.2.
                                float scale = newDist / oldDist * view.getScaleX();
                                // Scales at or below 0.6 are dropped; oldDist is then kept, so the
                                // next move is again measured from the last accepted spacing.
                                if (scale > 0.6) {

                                    scalediff = scale;
                                    oldDist = newDist;

                                    view.setScaleX(scale);
                                    view.setScaleY(scale);

                                }
                            }

                            // A zero duration applies the rotation at once, so it keeps up with
                            // the fingers.
                            view.animate().rotationBy(angle).setDuration(0).setInterpolator(new LinearInterpolator()).start();



                            x = event.getRawX();
                            y = event.getRawY();
                            // Positions from the first pointer's raw coordinates and the DRAG
                            // offset, plus scalediff: at scale 1.2 the margins shift by 1.2 before
                            // the int cast drops the fraction.
                            parms.leftMargin = (int) (x - dx + scalediff);
                            parms.topMargin = (int) (y - dy + scalediff);


                            parms.rightMargin = 0;
                            parms.bottomMargin = 0;
                            parms.rightMargin = parms.leftMargin + (5 * parms.width);
                            parms.bottomMargin = parms.topMargin + (10 * parms.height);

                            view.setLayoutParams(parms);
                        }
                    }

                    break;
            }
            return true;
        }
    };

    /**
     * The Euclidean distance between pointers 0 and 1 in view coordinates; the event must carry
     * two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180, via atan2.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    public int getMyAlpha() {
        return alpha;
    }

    public void setMyAlpha(int alpha) {
        this.alpha = alpha;
    }


}
