/*
 * Plays one local video whose path comes in as an intent extra, with a standard MediaController
 * for playback controls, and closes from a back button. init uses the views found in onCreateExt,
 * so those views must be looked up first.
 */
package com.taltevik.app.album.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.taltevik.app.R;
import com.taltevik.app.base.BaseActivity;
import com.taltevik.app.constant.Constants;
import com.taltevik.app.view.ClickImageView;

public class VideoActivity extends BaseActivity {
    
    private VideoView videoView;
    private ClickImageView mBack; 

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video);
        videoView = findViewById(R.id.videoview);
        mBack = findViewById(R.id.video_back);
    }

    @Override
    protected void init() {
        // The path is the string stored under Constants.LOCAL_DBFILE; ImagePagerAdapter's play
        // button puts the file's path there.
        String path = getIntent().getStringExtra(Constants.LOCAL_DBFILE);

        videoView.setVideoPath(path);

        MediaController mc = new MediaController(this);// 实例化控制器
        videoView.setMediaController(mc);// 设置视频控制器
        // The link goes both ways: the view shows the controller, and the controller drives the
        // view.
        mc.setMediaPlayer(videoView);// 控制器绑定播放器
        videoView.start();// 开始播放

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Calling this right after finish swaps in the slide-from-left exit animation.
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
            }
        });
    }
}
