/*
 * Detects taps and long presses on RecyclerView items with a GestureDetector and reports the item
 * view and its position to an OnItemClickListener. Taps are reported from onInterceptTouchEvent,
 * and long presses from the detector's onLongPress callback.
 */
package com.taltevik.app.home.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onLongItemClick(View view, int position);
    }

    private GestureDetector mGestureDetector;
    private OnItemClickListener mListener;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener mListener) {
        this.mListener = mListener;
        this.mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes mGestureDetector.onTouchEvent return true for the up event
                // of a tap, which is what onInterceptTouchEvent tests.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // Long presses use the adapter position, while taps use the layout position.
                int position = recyclerView.getChildAdapterPosition(childView);
                if (childView != null && RecyclerItemClickListener.this.mListener != null) {
                    RecyclerItemClickListener.this.mListener.onLongItemClick(childView, position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {

        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        int position = recyclerView.getChildLayoutPosition(childView);

        // The child and listener checks run first, so the detector sees only events that land on
        // an item while a listener is set. On a tap the event is intercepted and consumed.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, position);
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
