/*
 * Binds a list of album files to a RecyclerView of thumbnails, loading each thumbnail from local
 * storage with Universal Image Loader and marking videos and selected items. The constructor gets
 * the shared ImageLoader and registers a scroll listener on the given RecyclerView. That listener
 * pauses the loader while the list is dragged or flung and resumes it when idle. Each bind sets
 * every piece of per-item state, so recycled holders never keep another item's look. Taps on a
 * thumbnail go to an optional OnImageItemClickListener, along with the position and the selected
 * flag from that bind.
 */
package com.taltevik.app.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltevik.app.R;
import com.taltevik.app.album.bean.AlbumDetailFile;
import com.taltevik.app.utils.ScreenUtils;
import com.taltevik.app.utils.SdCardUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {

    // 上下文
    private Context context;

    /**
     * One LayoutParams instance is computed in the constructor and shared by every thumbnail, so
     * all cells get the same size.
     */
    private FrameLayout.LayoutParams frameLayoutParams;

    // 显示图像的类
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;
    /**
     * Passed to every displayImage call; it records each URI whose bitmap loaded.
     */
    private ImageLoadingListenerImpl mImageLoadingListenerImpl;

    // 相册点击监听器
    private OnImageItemClickListener mOnImageItemClickListener;

    // 相册文件的集合
    private List<AlbumDetailFile> albumDetailFileList;
    private static final String TAG = "AlbumAdapter";
    private RecyclerView mRecyclerView;
    /**
     * Registered on the RecyclerView in the constructor, so image loading follows the scroll
     * state.
     */
    private OnPauseScrollListener mOnPauseScrollListener;

    /**
     * If the listener is null, taps on thumbnails are ignored.
     */
    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.mOnImageItemClickListener = listener;
    }

    // 构造函数
    public AlbumAdapter(final Context c, RecyclerView recyclerView, List<AlbumDetailFile> list) {
        // The options keep thumbnails in memory only, not on disk. They scale each image exactly
        // to its view, wait 20 ms before loading and show a placeholder until then.
        this.context = c;
        imageLoader = ImageLoader.getInstance();

        // 缩略图显示设定
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(20).showImageOnLoading(R.drawable.loading_picture_album).build();

        mImageLoadingListenerImpl = new ImageLoadingListenerImpl();

        // No external listener is given, so onScrolled events go nowhere else.
        mOnPauseScrollListener = new OnPauseScrollListener(imageLoader, null);

        // The list is kept by reference, so getItemCount and binding see any changes the caller
        // makes to it.
        this.albumDetailFileList = list;

        this.mRecyclerView = recyclerView;
        this.mRecyclerView.addOnScrollListener(mOnPauseScrollListener);

        // Integer math gives a 4:3 cell one fifth of the screen wide. For example, a 1080 px
        // screen gives width 216 and height 216*3/4 = 162.
        int width = ScreenUtils.getScreenWidth(context) / 5;
        int height = width * 3 / 4;
        frameLayoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
    }

    @Override
    public void onBindViewHolder(final AlbumHolder holder, final int position) {

        // Applied on every bind because a holder may come from a recycled view.
        holder.contentIv.setLayoutParams(frameLayoutParams);

        // 相册对象
        AlbumDetailFile subFile = albumDetailFileList.get(position);

        // 获得选中状态
        final boolean isSelected = subFile.isSelected();

        // 获得相册的类型
        int type = subFile.getGuideFile().getType();

        // 获得缩略图地址
        String localPath = SdCardUtils.getGuideFileThumbnallPath(context, subFile.getGuideFile());

        // 设置缩略图
        imageLoader.displayImage("file://" + localPath, holder.contentIv, displayImageOptions, mImageLoadingListenerImpl);

        holder.selectIv.setVisibility(View.GONE);

        // 若是视频类型
        if (type == 1) {
            holder.videoIv.setVisibility(View.VISIBLE);

        } else { // 若是照片类型
            holder.videoIv.setVisibility(View.GONE);
        }

        // 若被选中
        if (isSelected) {
            // Selected cells are dimmed to 0.7 alpha and show the select overlay. The else branch
            // restores full alpha and hides the overlay.
            holder.frameLayout.setAlpha(0.7f);
            holder.selectIv.setVisibility(View.VISIBLE);

        } else {
            holder.frameLayout.setAlpha(1.0f);
            holder.selectIv.setVisibility(View.GONE);
        }

        // 设置缩略图的点击事件
        holder.contentIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mOnImageItemClickListener != null) {
                    mOnImageItemClickListener.onImageItemClick(position, isSelected);
                }
            }
        });

    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 绑定布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_content, parent, false);
        // Inflated with attachToRoot false because the RecyclerView attaches the item view itself.
        return new AlbumHolder(view);

    }

    @Override
    public int getItemCount() {
        return albumDetailFileList.size();
    }


    public interface OnImageItemClickListener {
        void onImageItemClick(int position, boolean isSelected);
    }

    /**
     * Records the URI of each successful load.
     */
    private class ImageLoadingListenerImpl extends SimpleImageLoadingListener {

        private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // Failed loads pass a null bitmap and are not recorded; each URI is kept at most once.
            if (loadedImage != null) {
                if (!displayedImages.contains(imageUri)) {
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * 滑动时暂停加载图片，停止滑动后恢复加载
     */
    public class OnPauseScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Optional listener that receives onScrolled calls; it may be null.
         */
        private RecyclerView.OnScrollListener externalListener;
        private ImageLoader imageLoaderScroll;

        public OnPauseScrollListener(ImageLoader loader, RecyclerView.OnScrollListener listener) {
            this.externalListener = listener;
            this.imageLoaderScroll = loader;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (externalListener != null) {
                externalListener.onScrolled(recyclerView, dx, dy);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Dragging and settling after a fling both pause the loader, and idle resumes it. Any
            // other state is ignored. Because the loader is the ImageLoader singleton, the pause
            // affects every load that goes through it.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    imageLoaderScroll.resume();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    imageLoaderScroll.pause();
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    imageLoaderScroll.pause();
                    break;
                default:
                    break;
            }
        }
    }
}
