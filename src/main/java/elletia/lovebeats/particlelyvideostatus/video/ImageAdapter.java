/*
 * Shows one folder's photo paths as centre-cropped tiles. Whether a tile's overlay shows is read
 * from the static VGalleryActivity.alselected list on each bind, so a change to that list appears
 * only after the rows are rebound. Paths are matched with equals, so the selection must hold the
 * same path strings as this list.
 */
package elletia.lovebeats.particlelyvideostatus.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import elletia.lovebeats.particlelyvideostatus.R;

/**
 * One folder's photos in the 4-column grid; a photo in VGalleryActivity.alselected shows its
 * selection overlay.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    Context context;
    ArrayList<String> paths;
    int size;

    public ImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        // 250x250 on the 1080 wide design, four to a row.
        size = context.getResources().getDisplayMetrics().widthPixels * 250 / 1080;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.particlemusic_photo_item, parent, false);
        // Only the height is fixed, once per created view; on a 720 px wide screen it is 166 px
        // (720*250/1080).
        view.getLayoutParams().height = size;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String path = paths.get(position);
        // Both states are set on every bind, since holders are recycled between photos.
        holder.relselected.setVisibility(VGalleryActivity.alselected.contains(path) ? View.VISIBLE : View.GONE);
        // into() replaces the view's earlier Glide request, so a recycled tile does not end up
        // with the previous photo.
        Glide.with(context).load(path).centerCrop().into(holder.ivphoto);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView ivphoto;
        RelativeLayout relselected;

        Holder(View itemView) {
            super(itemView);
            ivphoto = itemView.findViewById(R.id.ivphoto);
            relselected = itemView.findViewById(R.id.relselected);
        }
    }
}
