/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks.
 * onInterceptTouchEvent feeds each event to a GestureDetector and records the child view under the
 * finger. The detector then calls onSingleTapUp or onLongPress, which report that child and its
 * adapter position. Subclasses must implement onItemClick, while onItemLongClick is optional.
 * Touches are never consumed, so the list still scrolls and children still receive their own
 * clicks.
 */
package com.pelvinia.sportpartner.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 事件监听接口
 */
public abstract class RecyclerItemClickListener extends GestureDetector.SimpleOnGestureListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;
    private View currentView;

    public RecyclerItemClickListener(Context context) {
        // The application context keeps the detector from holding a reference to an Activity.
        gestureDetector = new GestureDetector(context.getApplicationContext(), this);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (currentView != null) {
            // The position can be RecyclerView.NO_POSITION (-1) if the child is being removed; it
            // is passed on unchanged.
            onItemClick(currentView, recyclerView.getChildAdapterPosition(currentView));
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (currentView != null) {
            onItemLongClick(currentView, recyclerView.getChildAdapterPosition(currentView));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector runs before currentView is updated. A tap is therefore matched to the child
        // recorded at the previous event, which is normally the child under the finger on the down
        // event.
        gestureDetector.onTouchEvent(e);
        currentView = rv.findChildViewUnder(e.getX(), e.getY());
        recyclerView = rv;
        // Returning false leaves the event to the RecyclerView and its children.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemClick(View v, int position);

    public void onItemLongClick(View v, int position) {

    }
}
