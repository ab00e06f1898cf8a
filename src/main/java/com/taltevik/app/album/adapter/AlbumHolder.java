/*
 * Holds the views of one album grid cell, looked up once when the holder is created. AlbumAdapter
 * then sets their size, image, visibility and alpha on each bind.
 */
package com.taltevik.app.album.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltevik.app.R;

public class AlbumHolder extends RecyclerView.ViewHolder {

    /**
     * The whole cell; the adapter lowers its alpha to mark a selected item.
     */
    public FrameLayout frameLayout;

    // 缩略图采用显示视图的形式
    public ImageView contentIv;
    /**
     * Select mark, visible only for selected items.
     */
    public ImageView selectIv;
    /**
     * Video marker, visible only for type 1 files.
     */
    public ImageView videoIv;

    public AlbumHolder(View view) {
        super(view);

        frameLayout = view.findViewById(R.id.framlayout);

        contentIv = view.findViewById(R.id.album_detail_content_iv);
        selectIv = view.findViewById(R.id.album_detail_content_select);
        videoIv = view.findViewById(R.id.album_video_identify);
    }
}
