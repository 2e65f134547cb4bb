/*
 * Lists the selected photo paths, each with a remove button. The adapter keeps the list it was
 * given rather than a copy, so a removal here changes the caller's list, and
 * VGalleryActivity.refreshSelected is then called to bring the screen up to date.
 */
package elletia.lovebeats.particlelyvideostatus.video;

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
 * Strip of the selected photos; removing one takes it out of the selection.
 */
public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.Holder> {
    Context context;
    ArrayList<String> selected;

    public SelectedAdapter(Context context, ArrayList<String> selected) {
        this.context = context;
        this.selected = selected;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.particlemusic_selected_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // Centre-crop fills each thumbnail with the photo.
        Glide.with(context).load(selected.get(position)).centerCrop().into(holder.ivselected);
        // A new listener is set on each bind, replacing the one left by the holder's previous
        // position.
        holder.ivremove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the bound position goes stale once
                // earlier items have been removed.
                selected.remove(holder.getAdapterPosition());
                // Nothing here notifies this adapter; the views change only through what
                // refreshSelected does.
                VGalleryActivity.refreshSelected(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selected.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView ivselected, ivremove;

        Holder(View itemView) {
            super(itemView);
            ivselected = itemView.findViewById(R.id.ivselected);
            ivremove = itemView.findViewById(R.id.ivremove);
        }
    }
}
