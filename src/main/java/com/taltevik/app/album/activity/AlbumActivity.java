package com.taltevik.app.album.activity;

import android.os.Bundle;

import com.taltevik.app.base.BaseActivity;

public class AlbumActivity extends BaseActivity {
    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
    }

    @Override
    protected void init() {
    }
}
