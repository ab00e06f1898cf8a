package com.taltevik.app.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taltevik.app.R;
import com.taltevik.app.album.adapter.ImagePagerAdapter;
import com.taltevik.app.base.BaseActivity;
import com.taltevik.app.db.GuideFile;
import com.taltevik.app.db.dbhelper.GuideFileHelper;
import com.taltevik.app.note.AnnotationActivity;
import com.taltevik.app.note.CameraActivity;
import com.taltevik.app.utils.SdCardUtils;

import java.util.List;

/**
 * Pages through the album's photos or videos from the item tapped in the grid. The current file
 * can be deleted, or given a note (AnnotationActivity) or a visible-light photo (CameraActivity).
 */
public class AlbumDetailActivity extends BaseActivity {
    /** The list the grid showed: GuideFile's type, 0 = photos, 1 = videos. */
    public static final String EXTRA_TYPE = "album_type";
    /** The tapped item's position in that list. */
    public static final String EXTRA_POSITION = "album_position";
    /** The extra the note and camera screens read the file's path from. */
    private static final String IFR_FULL_PATH = "ifr_full_path";

    private ViewPager mViewPager;
    private ImagePagerAdapter mImagePagerAdapter;
    private List<GuideFile> mGuideFiles;
    private int mType;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_album_detail);
        mViewPager = findViewById(R.id.album_detail_viewpager);
        findViewById(R.id.album_detail_back).setOnClickListener(this);
        findViewById(R.id.album_detail_note).setOnClickListener(this);
        findViewById(R.id.album_detail_vis).setOnClickListener(this);
        findViewById(R.id.album_detail_delete).setOnClickListener(this);
    }

    @Override
    protected void init() {
        mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        mGuideFiles = loadFiles();
        mImagePagerAdapter = new ImagePagerAdapter(this, mGuideFiles);
        mViewPager.setAdapter(mImagePagerAdapter);
        mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
    }

    private List<GuideFile> loadFiles() {
        return mType == 1 ? GuideFileHelper.getInstance().getAllDescByVideo()
                : GuideFileHelper.getInstance().getAllDescByImg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_detail_back:
                finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
                break;
            case R.id.album_detail_note:
                openWithCurrentFile(AnnotationActivity.class);
                break;
            case R.id.album_detail_vis:
                openWithCurrentFile(CameraActivity.class);
                break;
            case R.id.album_detail_delete:
                deleteCurrentFile();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    private void openWithCurrentFile(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra(IFR_FULL_PATH, mGuideFiles.get(mViewPager.getCurrentItem()).getIrPath());
        startActivity(intent);
        overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
    }

    /** Deletes the current file, its thumbnail and its row; the screen closes after the last one. */
    private void deleteCurrentFile() {
        GuideFile guideFile = mGuideFiles.get(mViewPager.getCurrentItem());
        SdCardUtils.deleteFile(this, guideFile);
        GuideFileHelper.getInstance().deleteFile(guideFile);
        mGuideFiles = loadFiles();
        mImagePagerAdapter.setDelete();
        mImagePagerAdapter.setData(mGuideFiles);
        if (mGuideFiles.isEmpty()) {
            finish();
        }
    }
}
