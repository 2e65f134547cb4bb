/*
 * Grid cell adapter built on BaseDynamicGridAdapter, which holds the items and the column count.
 * Each cell turns its item into a string and loads it with Glide into a square frame sized from
 * the screen width. It reuses each cell's holder through the view tag.
 */
package elletia.lovebeats.particlelyvideostatus.dynamicGrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import elletia.lovebeats.particlelyvideostatus.R;

public class CheeseDynamicAdapter extends BaseDynamicGridAdapter {

    Context context;
    int height, width;

    public CheeseDynamicAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        this.context = context;

        height = context.getResources().getDisplayMetrics().heightPixels;
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder;

        if (convertView == null) {
            // No parent is passed, so the frame size is set explicitly in build.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.particlemusic_swap_item, null);
            holder = new CheeseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }
        // The item's toString result is used as the Glide source, so each item must render as a
        // loadable path or URL.
        holder.build(getItem(position).toString());
        return convertView;
    }

    private class CheeseViewHolder {

        private ImageView image;
        FrameLayout frame;

        private CheeseViewHolder(View view) {
            image = view.findViewById(R.id.ivswap);
            frame = view.findViewById(R.id.frame_swap);
        }

        void build(String title) {
            // Each side is 526/1080 of the screen width, for example 720*526/1080 = 350 pixels on
            // a 720-pixel-wide screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 526 / 1080, width * 526 / 1080);
            frame.setLayoutParams(params);

            Glide.with(context).load(title).into(image);
        }
    }

}
