/*
 * Shows each image folder's display name and colours the row whose position equals the static
 * VGalleryActivity.fitem, which is read at bind time. Changing fitem alone recolours nothing: the
 * affected rows must be rebound, for example through notifyDataSetChanged, before the highlight
 * moves.
 */
package elletia.lovebeats.particlelyvideostatus.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import elletia.lovebeats.particlelyvideostatus.R;
import elletia.lovebeats.particlelyvideostatus.util.Bucket;

/**
 * Row of image folders; the one at VGalleryActivity.fitem is highlighted.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {
    Context context;
    ArrayList<Bucket> buckets;

    public FolderAdapter(Context context, ArrayList<Bucket> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.particlemusic_folder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tvfolder.setText(buckets.get(position).getName());
        // Both colours are set on every bind because holders are reused; otherwise a recycled row
        // could keep the highlight.
        holder.tvfolder.setBackgroundResource(position == VGalleryActivity.fitem ? R.color.highlight : R.color.header);
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvfolder;

        Holder(View itemView) {
            super(itemView);
            tvfolder = itemView.findViewById(R.id.tvfolder);
        }
    }
}
