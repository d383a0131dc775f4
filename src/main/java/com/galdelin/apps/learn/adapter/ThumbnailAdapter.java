/*
 * Shows category items as a title plus a drawable looked up by name. Items outside the lite
 * edition are dimmed unless the app is the pro edition. Each holder gets a forwarding listener
 * when it is created, and that listener reads the adapter's listener at click time.
 */
package com.galdelin.apps.learn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.japanesepro.R;
import com.galdelin.apps.learn.model.CategoryItem;
import com.galdelin.apps.learn.model.Edition;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailHolder> {

    private Context context;
    private List<CategoryItem> categories;
    private int layoutId;
    private OnItemClickListener clickListener;

    public ThumbnailAdapter(Context appContext, List<CategoryItem> categories, int itemLayoutId) {
        super();
        this.context = appContext;
        this.categories = categories;
        this.layoutId = itemLayoutId;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(this.layoutId, parent, false);

        ThumbnailHolder viewHolder = new ThumbnailHolder(itemView);
        // The wrapper looks up clickListener when a click happens, so setOnItemClickListener takes
        // effect even after holders exist; while it is null, clicks are ignored.
        viewHolder.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, final int position) {
        CategoryItem category = categories.get(position);
        holder.titleView.setText(category.getTitle());
        // The image name is resolved to a drawable id on every bind.
        holder.thumbnailView.setImageResource(getDrawableId(category.getImageName()));

        // Outside the pro edition, dim items that are not part of the lite edition
        String edition = context.getString(R.string.app_edition);
        // app_edition is compared ignoring case, so "Pro" and "PRO" also count as the pro edition.
        if (edition.equalsIgnoreCase("pro")) {
            holder.thumbnailView.setImageAlpha(255);
        }
        else {
            // Alpha runs from 0 to 255: lite items stay fully opaque at 255, and others drop to
            // 70, a little over a quarter.
            holder.thumbnailView.setImageAlpha(category.getEdition().equalsIgnoreCase(Edition.LITE.toString()) ? 255 : 70);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    private int getDrawableId(String fileName) {
        // getIdentifier searches this package's drawables by name and returns 0 when none matches.
        return context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
    }
}
