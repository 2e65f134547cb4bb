/*
 * Static helpers the screens call directly. share and rate send intents carrying the app's store
 * link. getPath and the other folder getters create their directories on demand and return
 * absolute paths. ffmpeg runs an external encoder process and blocks until it ends. The media
 * store queries list image folders and their files, and the bitmap methods return new bitmaps
 * without recycling their inputs.
 */
package elletia.lovebeats.particlelyvideostatus.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import elletia.lovebeats.particlelyvideostatus.R;

/**
 * Shared helpers: folders, files, sharing, screen size, the media store and bitmaps.
 */
public class Helper {

    /**
     * Web address prefix of the store page; each caller appends the package name.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    public static void share(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE + context.getPackageName());
        // The chooser lets the user pick which app receives the store link.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Opens the store app's page; with no store app the web page opens instead.
     */
    public static void rate(Context context) {
        try {
            // Throws ActivityNotFoundException when no app handles the market scheme, and the
            // catch turns that into the web fallback.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + context.getPackageName())));
        }
    }

    public static void shareVideo(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(intent, "Share video"));
    }

    /**
     * The working folder of the video being made; Home deletes it on every return.
     */
    public static String getPath(Context context) {
        // The folder is made on each call, so it exists again after Home deletes it.
        return makeFolder(new File(context.getExternalFilesDir(null), "work"));
    }

    /**
     * Where the arranged frames go, inside the working folder.
     */
    public static String getUFolderPath(Context context) {
        // Nested under getPath, so deleting the working folder also removes the arranged frames.
        return makeFolder(new File(getPath(context), "user"));
    }

    /**
     * Where the saved videos stay, outside the working folder.
     */
    public static String getOutputPath(Context context) {
        // The subfolder is named from the app_name string resource, inside the public Movies
        // directory.
        return makeFolder(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                context.getString(R.string.app_name)));
    }

    /**
     * mkdirs also creates missing parent folders and does nothing for a folder that already
     * exists.
     */
    private static String makeFolder(File folder) {
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Works depth first: listFiles returns null for a plain file, so the recursion stops there and
     * deletes it. A folder is deleted only after its contents, because File.delete fails on a
     * non-empty directory.
     */
    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(file);
            }
        }
        folder.delete();
    }

    /**
     * Copies in 8 KB chunks; FileOutputStream overwrites an existing target from the start.
     */
    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        in.close();
        out.close();
    }

    /**
     * Runs the ffmpeg binary of the files dir with these arguments and waits for it; its log is
     * read so that a full pipe never stalls it.
     */
    public static void ffmpeg(Context context, String... args) {
        // Builds the argument array with the binary's path first: args {"-y","-i",x} becomes
        // {path,"-y","-i",x}.
        String[] command = new String[args.length + 1];
        command[0] = new File(context.getFilesDir(), "ffmpeg").getAbsolutePath();
        System.arraycopy(args, 0, command, 1, args.length);
        try {
            // Merging stderr into stdout leaves one stream to drain, and ffmpeg writes its log to
            // stderr.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream log = process.getInputStream();
            byte[] buffer = new byte[8192];
            // Reads until the process closes its output; the bytes are discarded.
            while (log.read(buffer) != -1) {
            }
            // waitFor blocks until the process exits, so callers must run this off the main
            // thread, as OffScreen's background task does.
            showLog("TTT", "ffmpeg exit " + process.waitFor());
        } catch (Exception e) {
            // A failure to start or wait is logged, not thrown, so callers carry on as if the
            // command had run.
            showLog("TTT", "ffmpeg : " + e.toString());
        }
    }

    public static void showLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void showLog(String msg) {
        Log.d("Helper", msg);
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The distinct folders that hold images, newest image first.
     */
    public static ArrayList<Bucket> getImageBuckets(Context context) {
        // LinkedHashMap keeps first-seen order, and the rows come newest first, so each folder is
        // placed where its newest image falls.
        LinkedHashMap<String, Bucket> buckets = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query can return null; the result is then an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                // Only the first row of each bucket id is kept: for rows in folders X, Y, X the
                // result is [X, Y].
                if (!buckets.containsKey(id)) {
                    buckets.put(id, new Bucket(id, cursor.getString(1)));
                }
            }
            cursor.close();
        }
        return new ArrayList<>(buckets.values());
    }

    /**
     * The file paths of one folder's images, newest first.
     */
    public static ArrayList<String> getImagesByBucket(Context context, String bucketId) {
        ArrayList<String> paths = new ArrayList<>();
        // The bucket id goes in as a selection argument, not into the SQL text.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.BUCKET_ID + " = ?",
                new String[]{bucketId}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the file path of each image.
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    /**
     * Fits the bitmap within width x height, keeping its aspect ratio.
     */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        // The smaller ratio makes the result fit both bounds: 2000x1000 into 1080x1080 gives scale
        // 0.54 and a 1080x540 bitmap.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * The frame drawn over the image, scaled to the image's size.
     */
    public static Bitmap addFrameOn(Bitmap image, Bitmap frame) {
        // The result has the image's size, and the frame is stretched to it, so a frame of another
        // aspect ratio is distorted.
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The image is drawn first, so the frame's opaque parts cover it and its transparent parts
        // let it show.
        canvas.drawBitmap(image, 0, 0, null);
        canvas.drawBitmap(frame, null, new Rect(0, 0, image.getWidth(), image.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
