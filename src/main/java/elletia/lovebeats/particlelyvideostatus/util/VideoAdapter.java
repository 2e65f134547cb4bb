/*
 * Binds the template list to a RecyclerView. The item count comes from videos, and each item's
 * picture is loaded by Glide from the asset path of the thumbs entry at the same index, sized from
 * the screen. thumbs must therefore hold at least as many entries as videos.
 */
package elletia.lovebeats.particlelyvideostatus.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import elletia.lovebeats.particlelyvideostatus.R;

/**
 * Template grid: each item shows the thumbnail from assets/thumbs at the same index as its video.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {
    Context context;
    ArrayList<String> videos, thumbs;
    /**
     * Screen size in pixels, read once when the adapter is built.
     */
    int width, height;

    public VideoAdapter(Context context, ArrayList<String> videos, ArrayList<String> thumbs) {
        this.context = context;
        this.videos = videos;
        this.thumbs = thumbs;
        width = Helper.getWidth(context);
        height = Helper.getHeight(context);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.particlemusic_template_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // 500x800 on the 1080x1920 design.
        holder.ivthumb.getLayoutParams().width = width * 500 / 1080;
        // On a 720x1280 screen this gives 333x533 px.
        holder.ivthumb.getLayoutParams().height = height * 800 / 1920;
        Glide.with(context).load("file:///android_asset/thumbs/" + thumbs.get(position)).into(holder.ivthumb);
    }

    @Override
    public int getItemCount() {
        // The count comes from videos, so thumbs.get(position) relies on thumbs being at least as
        // long.
        return videos.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView ivthumb;

        Holder(View itemView) {
            super(itemView);
            ivthumb = itemView.findViewById(R.id.ivthumb);
        }
    }
}
