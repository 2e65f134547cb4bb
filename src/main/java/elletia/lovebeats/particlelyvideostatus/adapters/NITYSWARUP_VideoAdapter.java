/*
 * BaseAdapter for a list of video paths. Each row is inflated once, keeps its view lookups in a
 * holder stored as the view tag, and is sized from the screen pixel size captured in the
 * constructor. Glide loads each row's image straight from its path. The class also has a thumbnail
 * extractor built on MediaMetadataRetriever. A nested AsyncTask runs that extractor off the UI
 * thread and hands the bitmap to an ImageView.
 */
package elletia.lovebeats.particlelyvideostatus.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import elletia.lovebeats.particlelyvideostatus.R;

public class NITYSWARUP_VideoAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> videoPaths = new ArrayList<>();
    int width, height;

    public NITYSWARUP_VideoAdapter(Context context, ArrayList<String> videoPaths) {
        this.context = context;
        this.videoPaths = videoPaths;
        // The screen size is read once here, and every later size in getView is scaled from these
        // two values.
        width = this.context.getResources().getDisplayMetrics().widthPixels;
        height = this.context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getCount() {
        return videoPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return videoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Each position is its own view type, so the list only passes back a recycled view that
        // was first built for that same position.
        return position;

    }

    @Override
    public int getViewTypeCount() {

        // The list needs one view type per position, so the count equals the item count; an empty
        // list falls back to the default count of one.
        if (getCount() > 0)
            return getCount();

        return super.getViewTypeCount();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder = null;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.particlemusic_videolist_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        // Sizes scale from a 1080x1920 reference with integer division. On a 720-pixel-wide
        // screen, the card is 720*530/1080 = 353 by 720*850/1080 = 566 pixels.
        mViewHolder.lout.setPadding(0, height * 15 / 1920, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 530 / 1080, width * 850 / 1080);
        mViewHolder.card.setLayoutParams(params);

        // The play icon is a square 120/1080 of the screen width, for example 80 pixels on a
        // 720-pixel-wide screen.
        mViewHolder.ivplay.getLayoutParams().width = width * 120 / 1080;
        mViewHolder.ivplay.getLayoutParams().height = width * 120 / 1080;

        Glide.with(context).load(videoPaths.get(position)).into(mViewHolder.iv);

        return convertView;
    }

    /**
     * Reads the sync frame at or before 5000 microseconds of the video. Any exception is printed
     * and the method returns null.
     */
    public Bitmap generateThumbnail(String videoPath) {

        try {

            Uri uri = Uri.parse(videoPath);
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(context, uri);
            Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(5000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            mediaMetadataRetriever.release();
            return frameAtTime;

        } catch (Exception e) {

            e.printStackTrace();

        }

        return null;

    }

    /**
     * doInBackground builds the thumbnail off the UI thread, and onPostExecute sets it on the view
     * on the UI thread; a null thumbnail clears the image.
     */
    public class LoadImage extends AsyncTask<Void, Void, Void> {

        ImageView thumbView;
        String videoPath;
        Bitmap thumb;

        public LoadImage(ImageView thumbView, String videoPath) {

            this.thumbView = thumbView;
            this.videoPath = videoPath;

        }

        @Override
        protected Void doInBackground(Void... voids) {
            thumb = generateThumbnail(videoPath);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            thumbView.setImageBitmap(thumb);
        }
    }

    class MyViewHolder {
        TextView tv;
        ImageView iv, ivplay;
        LinearLayout lout;
        CardView card;

        MyViewHolder(View view) {

            iv = view.findViewById(R.id.ivlist);
            card = view.findViewById(R.id.card_view);
            ivplay = view.findViewById(R.id.ivplay);
            lout = view.findViewById(R.id.linearout);

        }
    }

}
