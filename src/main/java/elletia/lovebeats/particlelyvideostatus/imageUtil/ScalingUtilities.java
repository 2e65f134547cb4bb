package elletia.lovebeats.particlelyvideostatus.imageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Bitmap scaling for the video frames.
 */
public class ScalingUtilities {

    /**
     * Fills width x height with the bitmap, cropping what overflows around the centre.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int width, int height) {
        // The larger ratio makes both sides cover the target: 200x100 into 100x100 uses 1.0, so 50
        // px is cut from each side.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        return drawCentred(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), source, scale);
    }

    /**
     * A width x height frame: the centre-cropped bitmap blurred as its background, with the whole
     * image fitted on top in the centre.
     */
    public static Bitmap ConvertSameSizeNew(Context context, Bitmap image, Bitmap cropped, int width, int height) {
        // Shrinking to a twentieth and filtering back up blurs the background.
        Bitmap small = Bitmap.createScaledBitmap(cropped, Math.max(1, width / 20), Math.max(1, height / 20), true);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(small, null, new RectF(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        // Once drawn, the small copy is no longer needed; result holds the pixels.
        small.recycle();
        // The smaller ratio keeps the whole image inside, leaving blurred bands along the longer
        // sides.
        float scale = Math.min((float) width / image.getWidth(), (float) height / image.getHeight());
        return drawCentred(result, image, scale);
    }

    private static Bitmap drawCentred(Bitmap target, Bitmap source, float scale) {
        float w = source.getWidth() * scale;
        float h = source.getHeight() * scale;
        // Offsets are negative when the scaled source is larger than the target; the canvas clips
        // what overflows.
        float left = (target.getWidth() - w) / 2;
        float top = (target.getHeight() - h) / 2;
        new Canvas(target).drawBitmap(source, null, new RectF(left, top, left + w, top + h),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        // The same target that was drawn on is returned.
        return target;
    }
}
