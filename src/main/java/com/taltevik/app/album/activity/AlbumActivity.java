package com.taltevik.app.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.taltevik.app.R;
import com.taltevik.app.album.adapter.AlbumAdapter;
import com.taltevik.app.album.bean.AlbumDetailFile;
import com.taltevik.app.album.view.SpaceItemDecoration;
import com.taltevik.app.base.BaseActivity;
import com.taltevik.app.db.GuideFile;
import com.taltevik.app.db.dbhelper.GuideFileHelper;
import com.taltevik.app.guideinterface.IVedioPictureSwitch;
import com.taltevik.app.utils.DataUtils;
import com.taltevik.app.utils.DensityUtil;
import com.taltevik.app.utils.SdCardUtils;
import com.taltevik.app.view.SwitchColorChangeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The album: a grid of the stored photos or videos (the switch chooses), rebuilt from the files on
 * disk when the rows no longer match them. A tap opens the detail pager at that item; in select
 * mode taps mark items and delete removes the marked files and rows.
 */
public class AlbumActivity extends BaseActivity implements AlbumAdapter.OnImageItemClickListener, IVedioPictureSwitch {
    private static final int SPAN_COUNT = 4;

    private Context mContext;
    private RecyclerView mRecyclerView;
    private SwitchColorChangeView mSwitchView;
    private TextView mSelectTv;
    private TextView mDeleteTv;
    private AlbumAdapter mAlbumAdapter;
    // The adapter holds this same list, so it is changed in place and the adapter notified.
    private List<AlbumDetailFile> mAlbumDetailFiles = new ArrayList<AlbumDetailFile>();
    private boolean isSelectMode = false;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_album);
        mContext = this;
        mRecyclerView = findViewById(R.id.album_recyclerview);
        mSwitchView = findViewById(R.id.album_switch);
        mSelectTv = findViewById(R.id.album_select);
        mDeleteTv = findViewById(R.id.album_delete);
        findViewById(R.id.album_back).setOnClickListener(this);
        mSelectTv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
    }

    @Override
    protected void init() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, SPAN_COUNT));
        int spacing = DensityUtil.dip2px(mContext, 4);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing, spacing));
        // A selected cell is dimmed through its alpha, which a change animation would fade back to 1.
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mAlbumAdapter = new AlbumAdapter(mContext, mRecyclerView, mAlbumDetailFiles);
        mAlbumAdapter.setOnImageItemClickListener(this);
        mRecyclerView.setAdapter(mAlbumAdapter);
        mSwitchView.setiVedioPictureSwitch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the way back from the detail screen, which may have deleted files.
        syncRowsWithFiles();
        loadList();
    }

    /**
     * Rebuilds the rows from SourceImage and SourceVideo when their number differs from the count
     * of files there. refreshDat2DbByType inserts a row for every file, so the old rows go first.
     */
    private void syncRowsWithFiles() {
        if (GuideFileHelper.getInstance().getAllAscByTime().size() != DataUtils.getLocalFileCount(mContext)) {
            GuideFileHelper.getInstance().deleteALL();
            DataUtils.refreshDat2DbByType(mContext, 0);
            DataUtils.refreshDat2DbByType(mContext, 1);
        }
    }

    private void loadList() {
        List<GuideFile> guideFiles = mSwitchView.isVideo() ? GuideFileHelper.getInstance().getAllDescByVideo()
                : GuideFileHelper.getInstance().getAllDescByImg();
        mAlbumDetailFiles.clear();
        for (GuideFile guideFile : guideFiles) {
            mAlbumDetailFiles.add(new AlbumDetailFile(guideFile, false));
        }
        mAlbumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onImageItemClick(int position, boolean isSelected) {
        if (isSelectMode) {
            AlbumDetailFile albumDetailFile = mAlbumDetailFiles.get(position);
            albumDetailFile.setSelected(!albumDetailFile.isSelected());
            // The adapter captured the selection at bind time, so the cell is bound again.
            mAlbumAdapter.notifyItemChanged(position);
        } else {
            Intent intent = new Intent(mContext, AlbumDetailActivity.class);
            intent.putExtra(AlbumDetailActivity.EXTRA_TYPE, mSwitchView.isVideo() ? 1 : 0);
            intent.putExtra(AlbumDetailActivity.EXTRA_POSITION, position);
            startActivity(intent);
            overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
        }
    }

    @Override
    public void onSwitchTouched() {
        // The switch changed between photos and videos: leave select mode and show that list.
        setSelectMode(false);
        loadList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_back:
                finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
                break;
            case R.id.album_select:
                setSelectMode(!isSelectMode);
                break;
            case R.id.album_delete:
                deleteSelected();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    private void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        mSelectTv.setText(selectMode ? R.string.cancel : R.string.album_select);
        mDeleteTv.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        for (AlbumDetailFile albumDetailFile : mAlbumDetailFiles) {
            albumDetailFile.setSelected(false);
        }
        mAlbumAdapter.notifyDataSetChanged();
    }

    /** Deletes each marked file with its thumbnail, and its row. */
    private void deleteSelected() {
        for (AlbumDetailFile albumDetailFile : mAlbumDetailFiles) {
            if (albumDetailFile.isSelected()) {
                SdCardUtils.deleteFile(mContext, albumDetailFile.getGuideFile());
                GuideFileHelper.getInstance().deleteFile(albumDetailFile.getGuideFile());
            }
        }
        setSelectMode(false);
        loadList();
    }
}
