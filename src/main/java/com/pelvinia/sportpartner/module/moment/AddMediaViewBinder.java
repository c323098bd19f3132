/*
 * Renders the tile users tap to add media in a multitype grid. Each created view gets the listener
 * given to the constructor, and binding does nothing because the tile shows no per-item data.
 */
package com.pelvinia.sportpartner.module.moment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.AddMedia;

import me.drakeet.multitype.ItemViewBinder;

public class AddMediaViewBinder
        extends ItemViewBinder<AddMedia, AddMediaViewBinder.AddMediaViewHolder> {

    private final View.OnClickListener clickListener;

    public AddMediaViewBinder(View.OnClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected AddMediaViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_add_media, parent, false);
        // The listener is attached once when the view is created rather than in onBindViewHolder,
        // since the tile carries no item state and recycled views keep it.
        view.setOnClickListener(clickListener);
        return new AddMediaViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull AddMediaViewHolder holder, @NonNull AddMedia item) {
    }

    static class AddMediaViewHolder extends RecyclerView.ViewHolder {

        AddMediaViewHolder(View itemView) {
            super(itemView);
        }
    }
}
