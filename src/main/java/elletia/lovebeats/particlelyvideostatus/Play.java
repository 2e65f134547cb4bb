/*
 * Shows a video that this activity either builds or receives through the "path" intent extra, then
 * lets the user play, share, delete or keep it. When from is 0, generateVideo starts a background
 * ffmpeg run that encodes the numbered JPEG frames in the temp folder. executeWithAudio then hands
 * the audio path and duration to AudioMovieMaker, and its onFinished callback calls showVideo.
 * Work is passed between steps through the vidoutpath and vduration fields, with inputs read from
 * static Constant fields. The pause flag records whether the activity was in the background when
 * building ended, which decides whether a notification is posted.
 */
package elletia.lovebeats.particlelyvideostatus;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import elletia.lovebeats.particlelyvideostatus.util.AudioMovieMaker;
import elletia.lovebeats.particlelyvideostatus.util.Constant;
import elletia.lovebeats.particlelyvideostatus.util.Helper;

public class Play extends AppCompatActivity {
    public static String folderpath;
    /**
     * Frame count used to work out the video length after encoding; it is static and onBackPressed
     * resets it to 0.
     */
    public static int count;
    VideoView vv;
    Context context;
    RelativeLayout lheader, relvv;
    TextView header, tvloading;
    ImageView ivback, ivdelete, ivshares;
    int width, height;
    ProgressBar pbar;
    LinearLayout lprog, lvideo;
    File tempFolder;
    Bitmap frame;
    /**
     * Starts empty; generateVideo fills it from Constant.audioPath before the audio step reads it.
     */
    String audioPath = "";
    long vduration;
    /**
     * Path of the current video, replaced at each stage: the raw ffmpeg output, then the audio
     * pass output, then the saved copy; play, share and delete all read it.
     */
    String vidoutpath;
    String ntitle, ntext;
    /**
     * True between onPause and onResume, so showVideo posts a notification only when building ends
     * while the activity is hidden.
     */
    boolean pause;
    String[] commandJ;
    /**
     * from 0 means build a new video, and any other value means play the path from the intent; fps
     * defaults to 4 unless Constant.fps is nonzero.
     */
    int from = 0, fps = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // Keeps the display awake while the video is being encoded and played.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        lheader = findViewById(R.id.lheader);
        header = findViewById(R.id.my_header_text);
        ivback = findViewById(R.id.ivback);
        vv = findViewById(R.id.videoView);

        pbar = findViewById(R.id.videopbar);
        tvloading = findViewById(R.id.tv);

        lprog = findViewById(R.id.linearProg);
        lvideo = findViewById(R.id.linearVideo);
        ivdelete = findViewById(R.id.ivdelete);
        ivshares = findViewById(R.id.ivshares);
        relvv = findViewById(R.id.relvv);
        // Screen size must be read before forUI, which sizes the player box from it.
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        forUI();
        init();
    }

    private void forUI() {
        LinearLayout.LayoutParams lp;
        // A 720-wide video gets a square box as wide as the screen; otherwise the height is
        // 1200/1920 of the screen, e.g. 1200 px on a 1920 px tall display.
        if (Constant.VIDEO_WIDTH == 720) {
            lp = new LinearLayout.LayoutParams(width, width);
        } else {
            lp = new LinearLayout.LayoutParams(width, height * 1200 / 1920);
        }
        relvv.setLayoutParams(lp);
    }

    private void init() {
        header.setText(R.string.preview);
        from = Constant.from;
        pause = false;
        ntitle = context.getString(R.string.app_name);
        ntext = "Love Beats-Particle.ly video Created SuccessFully";
        if (Constant.fps != 0) {
            fps = Constant.fps;
        }

        // Build mode starts encoding; play mode shows the back button and plays the given path
        // directly.
        if (from == 0) {
            generateVideo();
        } else {
            ivback.setVisibility(View.VISIBLE);
            vidoutpath = getIntent().getStringExtra("path");
            showVideo();
        }
    }

    private void generateVideo() {
        // The progress panel replaces the player until showVideo swaps them back.
        lprog.setVisibility(View.VISIBLE);
        lvideo.setVisibility(View.GONE);
        tvloading.setText(R.string.createvid);
        pbar.setProgress(0);
        pbar.setMax(100);
        audioPath = Constant.audioPath;
        frame = Constant.frame;
        String outputPath = Helper.getPath(context);
        tempFolder = new File(outputPath, "temp");
        // Progress jumps to 30 before encoding, reaches 78 when AudioMovieMaker reports half done,
        // and reaches 100 on finish.
        pbar.setProgress(30);
        executeOnlyVideo();
    }

    private void showVideo() {
        Helper.showLog("CCC", "Video Making Finished");
        // Only a freshly generated video is copied to the output folder. vidoutpath then names the
        // copy, so that play, share and delete act on it, because the working folder is wiped
        // next. A failed copy keeps the made video and its folder.
        if (from == 0) {
            String made = vidoutpath;
            vidoutpath = saveFileinFolder();
            if (!vidoutpath.equals(made)) {
                Helper.deleteFolder(new File(Helper.getPath(context)));
            }
            if (pause) {
                showNotification(context, ntitle, ntext);
            }
        }
        // Hides the progress panel and shows the player once a playable path is in vidoutpath.
        lprog.setVisibility(View.GONE);
        lvideo.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(vidoutpath);
        vv.setVideoURI(uri);

        vv.requestFocus();
        setListeners();
        MediaController mediaController = new MediaController(context);
        mediaController.setAnchorView(vv);
        vv.setMediaController(mediaController);
        // Reset the VM policy so file:// URIs can be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
    }

    private void setListeners() {
        // Playback starts as soon as the file is prepared, and starts again whenever the video
        // size changes.
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
                        mediaPlayer.start();
                    }
                });
            }
        });
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }

        });
    }

    public void share(View v) {
        // Builds a file URI from the raw path for the share helper.
        Uri uri = Uri.parse("file:///" + vidoutpath);
        Helper.shareVideo(context, uri);
    }

    public void delete(View v) {
        // Playback is stopped before asking; choosing "No" resumes it.
        vv.pause();
        vv.stopPlayback();
        showDeleteDialog();

    }

    private void showDeleteDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are you sure,You want to Delete?");
        alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // For a freshly built video this is the saved copy, because showVideo has already
                // replaced vidoutpath.
                File fdelete = new File(vidoutpath);
                if (fdelete.exists()) {
                    if (fdelete.delete()) {
                        Helper.show(context, "Video Deleted");
                        vv.pause();
                        vv.stopPlayback();
                        // The activity closes only when the file was actually removed; a failed or
                        // missing delete leaves it open with a message.
                        finish();
                    } else {
                        Helper.show(context, "Error while deleting video");
                    }
                } else {
                    Helper.show(context, "Sorry,Video not Exist");
                }

            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                vv.resume();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void option(View v) {
        // Writes a further copy of the current video under a new time-based name, wipes the
        // working folder, and opens Home in a new task.
        saveFileinFolder();
        Helper.deleteFolder(new File(Helper.getPath(context)));
        Intent intent = new Intent(context, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private String saveFileinFolder() {
        String outpath = vidoutpath;
        try {
            File vidFile = new File(vidoutpath);
            String savePath = Helper.getOutputPath(context);
            // Naming the copy with System.currentTimeMillis() keeps repeated saves from
            // overwriting each other.
            File newVidFile = new File(savePath, System.currentTimeMillis() + ".mp4");
            // outpath is set before the copy so a successful call returns the new file; if the
            // copy throws, the catch restores the old path.
            outpath = newVidFile.getAbsolutePath();
            Helper.copyFile(vidFile, newVidFile);
        } catch (Exception e) {
            // A copy failure is told, and the video's own path is returned.
            Helper.showLog("EEE", "" + e.toString());
            Helper.show(context, "Error while saving video");
            outpath = vidoutpath;
        }
        return outpath;
    }

    public void executeOnlyVideo() {

        String outputPath = Helper.getPath(context);
        File extStore = new File(outputPath);
        // ffmpeg writes the silent video here, overwriting any earlier file because of "-y".
        vidoutpath = outputPath + "/" + Constant.videoName + ".mp4";
        File appFile = new File(outputPath, "temp");
        // Input pattern for numbered frame files such as image1.jpg, read by ffmpeg in numeric
        // order.
        String path1 = appFile.getAbsolutePath() + "/image%d.jpg";
        // "-r 272/32" before "-i" sets the input rate to 8.5 frames per second. The output is
        // H.264 in yuv420p with the ultrafast preset; videos that are not 720 wide are also scaled
        // to 1080x1920.
        if (Constant.VIDEO_WIDTH == 720) {
            commandJ = new String[]{"-y", "-r", "272/32", "-i", path1, "-vcodec",
                    "libx264", "-pix_fmt", "yuv420p", "-preset", "ultrafast", vidoutpath};
        } else {
            commandJ = new String[]{"-y", "-r", "272/32", "-i", path1, "-vcodec",
                    "libx264", "-pix_fmt", "yuv420p", "-vf", "scale=1080:1920", "-preset",
                    "ultrafast", vidoutpath};
        }
        // The ffmpeg call blocks until encoding ends, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Helper.ffmpeg(context, commandJ);
                // The video's seconds at the input rate of 272/32 frames per second.
                vduration = count * 32 / 272;
                // The audio step is started back on the UI thread, and its callbacks update views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        executeWithAudio();
                    }
                });
            }
        }).start();
    }

    public void executeWithAudio() {
        // The audio pass gets its own file name with a "2" suffix, so it does not overwrite the
        // silent video it is built from.
        vidoutpath = Helper.getPath(context) + "/" + Constant.videoName + "2.mp4";
        AudioMovieMaker movieMaker = new AudioMovieMaker(context, audioPath,
                vidoutpath, vduration + 1, new AudioMovieMaker.VideoResponse() {
            @Override
            public void onFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbar.setProgress(100);
                        showVideo();
                    }
                });
            }

            @Override
            public void onHalfDone() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbar.setProgress(78);
                        tvloading.setText(R.string.vidlast);
                    }
                });
            }
        });
        movieMaker.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on return to the foreground, so a build that ends afterwards posts no
        // notification.
        pause = false;
        vv.resume();
    }

    @Override
    protected void onPause() {
        pause = true;
        super.onPause();
        vv.pause();
    }

    public void back(View v) {
        pause = false;
        // Clears pause first so the back path does not count as going to the background.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        try {
            vv.pause();
            vv.stopPlayback();
        } catch (Exception e) {

        }
        // Resets the shared frame count before leaving so a later build starts from 0.
        count = 0;
        // In play mode the activity simply closes; in build mode Home is opened in a new task
        // before closing.
        if (from == 1) {
            finish();
        } else {
            try {
                System.gc();
            } catch (Exception e) {
            }
            Intent intent = new Intent(context, Home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    public void showNotification(Context context, String subject, String message) {
        Intent newintent = new Intent(context, Home.class);
        newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Tapping the notification opens Home.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newintent, 0);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        // From Android O onward a channel is needed and is registered before notify; older
        // versions set the priority on the builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "notification_id";
            String channelDescription = "notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelDescription, importance);

            builder = new Notification.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setChannelId(channelId)
                    .setContentIntent(contentIntent)
                    .setContentTitle(subject)
                    .setContentText(message)
                    .setAutoCancel(true);
            builder.build().flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            builder = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(contentIntent)
                    .setContentTitle(subject)
                    .setContentText(message)
                    .setAutoCancel(true);
            builder.build().flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setColor(context.getResources().getColor(R.color.black));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        builder.build().flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        if (notificationManager != null) {
            // Using the current time as the id gives each notification its own slot instead of
            // replacing the last one.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        }
    }

    /**
     * Background task that draws the frame bitmap over every image in infile and writes each
     * result as a JPEG of the same name into outfile, then calls response.onFinished on the UI
     * thread.
     */
    public static class AddFrame extends AsyncTask<Void, Void, Void> {
        File infile, outfile;
        Context context;
        Response response;
        int index = 0;
        Bitmap frame;

        public AddFrame(Context context, Bitmap frame, File infile, File outfile, Response response) {
            this.context = context;
            this.infile = infile;
            this.outfile = outfile;
            this.response = response;
            this.frame = frame;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Handles every entry of the input folder in the order listFiles returns them; index
            // only counts them for the log.
            for (File file : infile.listFiles()) {
                String path1 = file.getAbsolutePath();
                File out = new File(outfile + "/" + file.getName());
                Helper.showLog("PPP", "" + index);

                // Each image is decoded, copied and passed with the frame to Helper.addFrameOn,
                // which returns the combined bitmap.
                Bitmap result = Helper.addFrameOn(Bitmap.createBitmap(BitmapFactory
                        .decodeFile(path1)), frame);
                try {
                    // Any older output with the same name is removed before writing.
                    if (out.exists()) {
                        out.delete();
                    }
                    OutputStream fOut = new FileOutputStream(out);
                    // Quality 100 is the highest JPEG quality.
                    result.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.close();
                } catch (Exception e) {
                    // A failed write is logged, and the loop goes on with the next file.
                    Helper.showLog("PPP", "" + e.toString());
                }
                index++;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            response.onFinished();
        }

        public interface Response {
            void onHalfDone();

            void onFinished();

        }
    }

    /**
     * Builds a full-width rating dialog scaled from a 1080x1920 design. Cancel leaves the screen
     * the same way onBackPressed does, and submit opens the store page and closes the activity.
     */
    void dialog() {
        vv.pause();
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm);
        dialog.setCancelable(false);

        LinearLayout mainLay = dialog.findViewById(R.id.mainLay);
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        //1080*730
        mainLay.setLayoutParams(new RelativeLayout.LayoutParams(1080 * w / 1080, h * 730 / 1920));
        TextView title = dialog.findViewById(R.id.title);
        ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView submit = dialog.findViewById(R.id.submit);
        ImageView bad = dialog.findViewById(R.id.bad);
        ImageView great = dialog.findViewById(R.id.great);
        ImageView oky = dialog.findViewById(R.id.oky);
        ImageView good = dialog.findViewById(R.id.good);
        ImageView terrible = dialog.findViewById(R.id.terrible);
        FontTextView tv = dialog.findViewById(R.id.center_text);
        //300*120
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(300 * w / 1080, h * 120 / 1920);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancel.setLayoutParams(lp);
        submit.setLayoutParams(lp);
        //140*140
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(140 * w / 1080, h * 140 / 1920);
        bad.setLayoutParams(llp);
        great.setLayoutParams(llp);
        oky.setLayoutParams(llp);
        good.setLayoutParams(llp);
        terrible.setLayoutParams(llp);
        int m = (w * 40 / 1080);
        terrible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        oky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        great.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (from == 1) {
                    finish();
                }else{
                    Intent intent = new Intent(context, Home.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
