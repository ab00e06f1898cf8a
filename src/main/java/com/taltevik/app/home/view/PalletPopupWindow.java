/*
 * Wraps the palette grid in a full-screen popup and turns user input into listener calls. The
 * constructor inflates pallet_popup and puts a PaletteAdapter over the given bitmaps in a
 * three-column grid. Taps go through RecyclerItemClickListener to the listener's onItemClick with
 * the tapped position. The back image and the back key both call onBackClick and then dismiss the
 * popup. The listener may be set after construction, since every callback reads the field when it
 * fires and skips a null one.
 */
package com.taltevik.app.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.taltevik.app.R;
import com.taltevik.app.album.view.SpaceItemDecoration;
import com.taltevik.app.view.ClickImageView;

import java.util.ArrayList;

public class PalletPopupWindow extends PopupWindow {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private PaletteAdapter mPaletteAdapter;

    private PalletPopupWindowListener mPalletPopupWindowListener;

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setPalletPopupWindowListener(PalletPopupWindowListener listener) {
        this.mPalletPopupWindowListener = listener;
    }

    public PalletPopupWindow(Context context, ArrayList<Bitmap> bitmaps) {
        this.mContext = context;

        View mBaseView = LayoutInflater.from(context).inflate(R.layout.pallet_popup, null);
        LinearLayout mainLayout = mBaseView.findViewById(R.id.pallet_layout);

        mRecyclerView = mBaseView.findViewById(R.id.palette_recyclerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));

        // Both gaps are fixed numbers passed straight to SpaceItemDecoration, vertical first.
        int spacingHor = 28;
        int spacingVer  = 15;
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingVer, spacingHor));

        mPaletteAdapter = new PaletteAdapter(mContext, bitmaps);
        mRecyclerView.setAdapter(mPaletteAdapter);

        ClickImageView backImageView = mBaseView.findViewById(R.id.paltte_back);
        this.setContentView(mBaseView);
        // Focusable lets the popup take input focus. Width and height fill the parent, so the
        // black background covers the whole window.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.black)));
        this.setAnimationStyle(R.style.dialog_animation_style);
        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);

        RecyclerItemClickListener.OnItemClickListener mOnItemClickListener = new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mPalletPopupWindowListener != null) mPalletPopupWindowListener.onItemClick(view, position);
            }

            // Long presses are ignored; only plain taps reach the popup listener.
            @Override
            public void onLongItemClick(View view, int position) {

            }
        };

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, mRecyclerView, mOnItemClickListener));

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPalletPopupWindowListener != null)  mPalletPopupWindowListener.onBackClick();
                PalletPopupWindow.this.dismiss();
            }
        });

        mainLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key code is checked, and false is returned, so the event is not marked
                // consumed.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mPalletPopupWindowListener != null) mPalletPopupWindowListener.onBackClick();
                    PalletPopupWindow.this.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Callers change the bitmap list they passed to the constructor and then call this, since the
     * adapter keeps that same list.
     */
    public void notifyDataSetChanged() {
        mPaletteAdapter.notifyDataSetChanged();
    }

    /**
     * onItemClick gets the tapped item view and its position in the grid; onBackClick fires just
     * before the popup closes.
     */
    public interface PalletPopupWindowListener {
        void onItemClick(View view, int position);
        void onBackClick();
    }
}
