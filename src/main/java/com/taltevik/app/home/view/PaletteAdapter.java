/*
 * Shows a grid of palette bitmaps, each in a frame sized from the screen width and captioned with
 * a name chosen by device model. The constructor fixes the item width and picks the name array
 * once, and onBindViewHolder applies both to every recycled holder. It matches the bitmap and the
 * name by the same position. The bitmap list is kept by reference, so a caller that changes it
 * must notify the adapter itself.
 */
package com.taltevik.app.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.app.MainApp;
import com.taltevik.app.R;
import com.taltevik.app.utils.ScreenUtils;

import java.util.List;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.PaletteHolder> {
    private static final String TAG = "PaletteAdapter";

    private int itemWidth;
    private Context mContext;
    private List<Bitmap> mBitmapList;
    private String[] palletStrings;

    /**
     * The width subtracts the title_bar_heigh dimension as well as the spacings before dividing by
     * three. With a 1080 px screen, a 100 px dimension and 20 px spacing, (1080 - 100 - 80) / 3
     * gives 300.
     */
    public PaletteAdapter(Context mContext, List<Bitmap> mBitmapList) {
        this.mContext = mContext;
        this.mBitmapList = mBitmapList;

        // three items per row, with four spacings around them
        itemWidth = (int) ((ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimension(R.dimen.title_bar_heigh) - mContext.getResources().getDimension(R.dimen.pallet_spacing) * 4) / 3);

        // Any device name other than the five listed leaves palletStrings unset, and the captions
        // empty.
        String deviceName = MainApp.getMainApp().getDeviceName();
        if (deviceName.equals("ZG01")) {
            palletStrings = mContext.getResources().getStringArray(R.array.palette_name_zg01a);
        } else if (deviceName.equals("ZG01B") || deviceName.equals("ZG01C")) {
            palletStrings = mContext.getResources().getStringArray(R.array.palette_name_overseas);
        } else if (deviceName.equals("ZG01BZH") || deviceName.equals("ZG01CZH")) {
            palletStrings = mContext.getResources().getStringArray(R.array.palette_name_zh);
        }
    }

    @Override
    public PaletteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pallet_item, parent, false);
        PaletteHolder holder = new PaletteHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PaletteHolder holder, int position) {
        // A null list, or one with fewer than five bitmaps, leaves the holder unbound.
        if (mBitmapList == null || mBitmapList.size() < 5) {
            return;
        }
        Bitmap bitmap = mBitmapList.get(position);
        holder.infraredImageView.setImageBitmap(bitmap);
        // The cast requires the frame's parent in pallet_item to be a LinearLayout. The frame gets
        // a 4:3 shape, so a 300 px width gives a 225 px height.
        LinearLayout.LayoutParams paramsFramelayout = (LinearLayout.LayoutParams) holder.frameLayout.getLayoutParams();
        paramsFramelayout.width = itemWidth;
        paramsFramelayout.height = itemWidth * 3 / 4;
        holder.frameLayout.setLayoutParams(paramsFramelayout);

        // A bitmap past the end of palletStrings, or with no names at all, gets an empty caption.
        holder.nameTextView.setText(palletStrings != null && position < palletStrings.length ? palletStrings[position] : "");
    }

    @Override
    public int getItemCount() {
        return mBitmapList.size();
    }

    /**
     * Looks up the three views once per inflated item, so binding needs no further searches.
     */
    public class PaletteHolder extends RecyclerView.ViewHolder {
        public FrameLayout frameLayout;
        public TextView nameTextView;
        public ImageView infraredImageView;

        public PaletteHolder(View view) {
            super(view);

            frameLayout = view.findViewById(R.id.pallet_framelayout);
            infraredImageView = view.findViewById(R.id.pallet_gl_img);
            nameTextView = view.findViewById(R.id.pallet_textview);
        }
    }
}
