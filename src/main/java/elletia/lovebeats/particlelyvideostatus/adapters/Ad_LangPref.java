/*
 * RecyclerView adapter that shows one image tile per language path, loaded with Glide. A path
 * found in the shared MyConstant.alselectedlang list is shown from the "press" subfolder instead.
 * Tapping a tile adds or removes its path from that shared list and reports the tap to the
 * OnItemClick callback. It then rebinds every row so each tile switches between its normal and
 * "press" image.
 */
package elletia.lovebeats.particlelyvideostatus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import elletia.lovebeats.particlelyvideostatus.MyOnlineData.MyConstant;
import elletia.lovebeats.particlelyvideostatus.MyOnlineData.OnItemClick;
import elletia.lovebeats.particlelyvideostatus.MyUtils;
import elletia.lovebeats.particlelyvideostatus.R;

public class Ad_LangPref extends RecyclerView.Adapter<Ad_LangPref.Holder> {
    Context context;
    ArrayList<String> languages;
    OnItemClick onItemClick;
    private int cursel = 0;

    public Ad_LangPref(Context context, ArrayList<String> languages, OnItemClick onItemClick) {
        this.context = context;
        this.languages = languages;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.ad_lang_pref, null, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {

        // The tile size comes from MyUtils.getParamsL and is set again on every bind, including
        // for recycled holders.
        LinearLayout.LayoutParams paramsL = MyUtils.getParamsL(context, 284, 207);
        holder.laymain.setLayoutParams(paramsL);

        String image = languages.get(position);
        // Selected languages show the image from the "press" subfolder
        if (MyConstant.alselectedlang.contains(image)) {
            // The path must contain a "/", because the "press" folder is inserted before the last
            // slash, for example "a/b/en.png" becomes "a/b/press/en.png".
            image = image.substring(0, image.lastIndexOf("/")) + "/press/" + image.substring(image.lastIndexOf("/") + 1, image.length());

        }

        // Both callbacks return false, so Glide still does its normal handling of the target and
        // the progress bar hides whether the load works or fails.
        Glide.with(context).load(image).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.setlang);
        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The list is shared with the rest of the app, so a tile's selected state lives
                // there and not in the adapter; remove drops only the first matching entry.
                String s = languages.get(position);
                if (MyConstant.alselectedlang.contains(s))
                    MyConstant.alselectedlang.remove(s);
                else
                    MyConstant.alselectedlang.add(s);


                // The callback receives the plain path from languages, never the rewritten "press"
                // path.
                onItemClick.OnClick(position, languages.get(position));
                // Every row is rebound, which also refreshes the position each click listener
                // captured at bind time.
                notifyDataSetChanged();

            }
        });


    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * Caches the image view, the clickable layout and the progress bar so each bind skips the view
     * lookups.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView setlang;
        LinearLayout laymain;
        ProgressBar progressBar;

        public Holder(View itemView) {
            super(itemView);
            setlang = itemView.findViewById(R.id.setlanguage);
            laymain = itemView.findViewById(R.id.laymain);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

}
