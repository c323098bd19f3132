/*
 * Renders one transaction row from the item_transactions layout. Rows reach it as TransactionItem
 * values that already hold display text for title, time and amount. The holder only copies that
 * text into its three TextViews. The MultiType callbacks cast and forward to the typed
 * createHolder and bindHolder, which subclasses can override.
 */
package com.pelvinia.sportpartner.module.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinia.sportpartner.R;

import me.drakeet.multitype.ItemViewBinder;

public class TransactionViewBinder extends ItemViewBinder {
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindHolder((TransactionViewHolder) holder, (TransactionItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected TransactionViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_transactions, parent, false);
        return new TransactionViewHolder(view);
    }

    protected void bindHolder(TransactionViewHolder holder, TransactionItem item) {
        holder.bind(item);
    }

    /**
     * Because each getter returns ready CharSequence text, any money or time formatting belongs to
     * the implementing class, not to this binder.
     */
    public interface TransactionItem {
        CharSequence title();

        CharSequence time();

        CharSequence money();
    }

    static class TransactionViewHolder extends RecyclerView.ViewHolder {
        private TextView moneyView;
        private TextView titleView;
        private TextView timeView;

        TransactionViewHolder(View itemView) {
            super(itemView);
            moneyView = itemView.findViewById(R.id.tv_transactions_money);
            titleView = itemView.findViewById(R.id.tv_transactions_name);
            timeView = itemView.findViewById(R.id.tv_transactions_time);
        }

        /**
         * Every field is set on each bind, so a recycled holder never shows text left from a
         * previous row.
         */
        void bind(TransactionItem item) {
            titleView.setText(item.title());
            timeView.setText(item.time());
            moneyView.setText(item.money());
        }
    }
}
