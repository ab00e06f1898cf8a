/*
 * Supplies full-size pages for a ViewPager from a list of GuideFile records. Each page shows the
 * file's image from its local path, and non-photo entries also get a play button. instantiateItem
 * inflates a page and adds it to the pager, and destroyItem removes it again. Play opens
 * VideoActivity with the path if the file exists, and otherwise shows a single-button notice.
 * setData swaps the list; after setDelete, every page reports POSITION_NONE, so the pager rebuilds
 * all pages on the next notifyDataSetChanged.
 */
package com.taltevik.app.album.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.taltevik.app.R;
import com.taltevik.app.album.activity.VideoActivity;
import com.taltevik.app.constant.Constants;
import com.taltevik.app.db.GuideFile;
import com.taltevik.app.dialog.DialogWithSingleBtn;
import com.taltevik.app.utils.FileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Tag prefix for each page, so the page at position 3 is tagged "contentview3".
     */
    private static final String CONTENTVIEW = "contentview";
    private static final String TAG = "ImagePagerAdapter";

    // 上下文
    private Context context;

    // 资源地址
    private List<GuideFile> localDbFilelist;

    // 图片加载设定
    private DisplayImageOptions options;

    // 全局监听器
    private ImageLoadingListenerImpl mImageLoadingListenerImpl;

    /**
     * Once setDelete runs, getItemPosition returns POSITION_NONE for every page.
     */
    private boolean isDelete = false;

    public ImagePagerAdapter(Context context, List<GuideFile> localDbFilelist) {

        this.context = context;
        this.localDbFilelist = localDbFilelist;

        // 图片显示设定
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.error_pic).showImageOnFail(R.drawable.error_pic).cacheInMemory(true)
                .cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).build();

        mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
    }

    /**
     * Replaces the list by reference and asks the pager to refresh its pages.
     */
    public void setData(List<GuideFile> localDbFileList) {
        this.localDbFilelist = localDbFileList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than an exception.
        return localDbFilelist == null ? 0 : localDbFilelist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so a match is
        // identity.
        return view == ((View) object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager viewPager = (ViewPager) container;
        View view = (View) object;
        viewPager.removeView(view);
    }

    @SuppressLint({"SdCardPath", "InflateParams"})
    @Override
    public Object instantiateItem(View container, final int position) {
        // 文件对象
        GuideFile guideFile = localDbFilelist.get(position);

        // 获得文件类型
        int type = guideFile.getType();

        // ir地址
        final String ifrPath = guideFile.getIrPath();

        // Inflated without a parent; the addView call at the end attaches the page to the pager.
        View view = LayoutInflater.from(context).inflate(R.layout.album_image_edit_item, null);
        ImageView irImg = view.findViewById(R.id.imageView_ifr);
        ImageView play = view.findViewById(R.id.videoView_play);

        view.setTag(CONTENTVIEW + position);

        // 若是照片
        if (type == 0) {
            play.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage("file://" + ifrPath, irImg, options, mImageLoadingListenerImpl);

        } else {
            play.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage("file://" + ifrPath, irImg, options, mImageLoadingListenerImpl);
            play.setImageResource(R.drawable.video_play);
        }

        // The listener is set for every page, but photos hide the button, so only video pages can
        // trigger it.
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 若视频文件存在
                if (FileUtil.isFileExist(ifrPath)) {

                    // 进入视频预览图
                    Intent intent = new Intent();
                    intent.setClass(context, VideoActivity.class);
                    intent.putExtra(Constants.LOCAL_DBFILE, ifrPath);

                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);

                } else {

                    // 視頻文件不存在，進行提示
                    DialogWithSingleBtn dialogWithSingleBtn = new DialogWithSingleBtn(context, context.getResources().getString(R.string.warm_prompt),
                            context.getResources().getString(R.string.video_can_not_play_tip), context.getResources().getString(R.string.i_know));
                    // The button callback has no extra action.
                    dialogWithSingleBtn.showDialog(new DialogWithSingleBtn.DialogWithSingleBtnInterface() {
                        @Override
                        public void dialogWithSingleBtnOnClick() {

                        }
                    });
                }
            }
        });

        ((ViewPager) container).addView(view, 0);
        // Returned as the page key that isViewFromObject and destroyItem work with.
        return view;
    }

    public void setDelete(){
        isDelete = true;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE makes the ViewPager destroy and recreate each page on the next
        // notifyDataSetChanged.
        if (isDelete){
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * Records the URI of each successful load.
     */
    private class ImageLoadingListenerImpl extends SimpleImageLoadingListener {

        private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // Null bitmaps are skipped, and a URI already in the list is not added again.
            if (loadedImage != null) {
                if (!displayedImages.contains(imageUri)) {
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
