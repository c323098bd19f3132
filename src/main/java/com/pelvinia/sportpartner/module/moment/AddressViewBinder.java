/*
 * Shows each LocationAddress as one text row. The holder looks up its text view once, and binding
 * copies the address string into it.
 */
package com.pelvinia.sportpartner.module.moment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;

import me.drakeet.multitype.ItemViewBinder;

public class AddressViewBinder
        extends ItemViewBinder<LocationAddress, AddressViewBinder.AddressViewHolder> {

    @NonNull
    @Override protected AddressViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_address, parent, false);
        return new AddressViewHolder(view);
    }

    @Override protected void onBindViewHolder(@NonNull AddressViewHolder holder, @NonNull LocationAddress item) {
        holder.addressText.setText(item.address);
    }

    static class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView addressText;

        AddressViewHolder(View itemView) {
            super(itemView);
            // No click listener is attached here. Taps on these rows are picked up by an item
            // touch listener registered on the hosting RecyclerView.
            itemView.setClickable(true);
            addressText = itemView.findViewById(R.id.tv_address);
        }
    }
}
