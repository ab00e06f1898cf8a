/*
 * Inflates the about screen and finds its views in onCreateExt, then fills the version line in
 * init. init reads versionTv, so it needs onCreateExt to have run first. The back image closes the
 * screen.
 */
package com.taltevik.app.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevik.app.R;
import com.taltevik.app.base.BaseActivity;
import com.taltevik.app.utils.AppRelatedUtils;
import com.taltevik.app.view.ClickImageView;

/**
 * About screen, opened from SettingActivity: the app name and the version code of the installed
 * package.
 */
public class AboutActivity extends BaseActivity {

    private ClickImageView backClickImageView;
    private TextView versionTv;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        backClickImageView = findViewById(R.id.about_back);
        backClickImageView.setOnClickListener(this);
        versionTv = findViewById(R.id.about_version_tv);
    }

    @Override
    protected void init() {
        // The value from AppRelatedUtils.getVersion() is formatted into the setting_about_version
        // string.
        versionTv.setText(getResources().getString(R.string.setting_about_version, AppRelatedUtils.getVersion()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_back:
                // The slide animation is set right after finish, so it applies to this close.
                finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
                break;
        }
        // Runs after the switch on every click, including back.
        super.onClick(view);
    }
}
