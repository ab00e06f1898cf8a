/*
 * Shows and changes the device's automatic dormancy setting: a switch turns it on or off, and
 * three rows pick 5, 10 or 15 minutes. Each user action sends the matching command through the
 * HttpManager singleton and then stores a state code with AppSettingManager. init rebuilds the
 * switch, the time rows and the check mark from that stored code. onCreateExt binds the views
 * before registering listeners, because the listeners use those fields. The field
 * autoDormancyState is shared between init and all listeners, and it decides which time the switch
 * sends when turned on.
 */
package com.taltevik.app.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltevik.app.R;
import com.taltevik.app.base.BaseActivity;
import com.taltevik.app.http.HttpManager;
import com.taltevik.app.view.ClickImageView;
import com.taltevik.app.view.switchbutton.SwitchButton;

/**
 * 控制设备自动休眠的界面
 * <p>
 */

public class DormancyActivity extends BaseActivity {

    private static final String TAG = "DormancyActivity";

    /**
     * Holds the activity itself so the anonymous listeners can hand it to AppSettingManager.
     */
    private Context mContext;
    private SwitchButton autoDormancySwitchButton;
    private LinearLayout autoDormancyTimeLayout;
    private RelativeLayout layout5mins;
    private RelativeLayout layout10mins;
    private RelativeLayout layout15mins;
    private ClickImageView backClickImageView;
    private ImageView imageView5mins;
    private ImageView imageView10mins;
    private ImageView imageView15mins;
    /**
     * State code: 0 off, 1 for 5 minutes, 2 for 10, 3 for 15, the same values AppSettingManager
     * stores. init overwrites the starting value 1.
     */
    private int autoDormancyState = 1;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dormancy);
        mContext = this;
        autoDormancySwitchButton = findViewById(R.id.auto_dormancy_switchbutton);
        autoDormancyTimeLayout = findViewById(R.id.auto_dormancy_time_layout);
        backClickImageView = findViewById(R.id.auto_dormancy_back);
        layout5mins = findViewById(R.id.auto_dormancy_5_layout);
        layout10mins = findViewById(R.id.auto_dormancy_10_layout);
        layout15mins = findViewById(R.id.auto_dormancy_15_layout);
        imageView5mins = findViewById(R.id.auto_dormancy_5_iv);
        imageView10mins = findViewById(R.id.auto_dormancy_10_iv);
        imageView15mins = findViewById(R.id.auto_dormancy_15_iv);
        setListener();
    }

    private void setListener() {
        backClickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first and then sets the slide-out animation that replaces the default
                // close transition.
                DormancyActivity.this.finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
            }
        });
        // Turning the switch off stores 0 but leaves this field unchanged, so turning it back on
        // in the same session resends the earlier time. For example, with the field at 3, off
        // stores 0, and on sends 15 minutes and stores 3 again.
        autoDormancySwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    HttpManager.getInstance().sendAutoDormancy(true);
                    autoDormancyTimeLayout.setVisibility(View.VISIBLE);
                    // A code of 0, set by init when dormancy was stored off, has no time, so it
                    // becomes 1 and 5 minutes is sent. A value outside 0 to 3 sends no time but is
                    // still stored.
                    if (autoDormancyState == 0 || autoDormancyState == 1) {
                        autoDormancyState =1;
                        HttpManager.getInstance().sendAutoDormancyTime(5);
                    } else if (autoDormancyState == 2) {
                        HttpManager.getInstance().sendAutoDormancyTime(10);
                    } else if (autoDormancyState == 3) {
                        HttpManager.getInstance().sendAutoDormancyTime(15);
                    }
                    AppSettingManager.putAutoDormancyState(mContext, autoDormancyState);
                } else {
                    HttpManager.getInstance().sendAutoDormancy(false);
                    autoDormancyTimeLayout.setVisibility(View.GONE);
                    AppSettingManager.putAutoDormancyState(mContext, 0);
                }
            }
        });
        // Each row sends its minutes, records its code, moves the check mark to its own image by
        // clearing the other two, and persists the code. The rows can be tapped only while the
        // switch shows them.
        layout5mins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpManager.getInstance().sendAutoDormancyTime(5);
                autoDormancyState = 1;
                imageView5mins.setImageResource(R.drawable.selected);
                imageView10mins.setImageBitmap(null);
                imageView15mins.setImageBitmap(null);
                AppSettingManager.putAutoDormancyState(mContext, autoDormancyState);
            }
        });
        layout10mins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpManager.getInstance().sendAutoDormancyTime(10);
                autoDormancyState = 2;
                imageView5mins.setImageBitmap(null);
                imageView10mins.setImageResource(R.drawable.selected);
                imageView15mins.setImageBitmap(null);
                AppSettingManager.putAutoDormancyState(mContext, autoDormancyState);
            }
        });
        layout15mins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpManager.getInstance().sendAutoDormancyTime(15);
                autoDormancyState = 3;
                imageView5mins.setImageBitmap(null);
                imageView10mins.setImageBitmap(null);
                imageView15mins.setImageResource(R.drawable.selected);
                AppSettingManager.putAutoDormancyState(mContext, autoDormancyState);
            }
        });
    }

    @Override
    protected void init() {
        // Reads the stored code, so a fresh install gets 1 and shows the switch on with 5 minutes
        // checked.
        autoDormancyState = AppSettingManager.getAutoDormancyState(mContext);
        // A stored value outside 0 to 3 matches no case and leaves the views as the layout
        // declares them.
        switch (autoDormancyState) {
            case 0:
                autoDormancySwitchButton.setCheckedImmediately(false);
                autoDormancyTimeLayout.setVisibility(View.GONE);
                break;
            case 1:
                autoDormancySwitchButton.setCheckedImmediately(true);
                autoDormancyTimeLayout.setVisibility(View.VISIBLE);
                imageView5mins.setImageResource(R.drawable.selected);
                imageView10mins.setImageBitmap(null);
                imageView15mins.setImageBitmap(null);
                break;
            case 2:
                autoDormancySwitchButton.setCheckedImmediately(true);
                autoDormancyTimeLayout.setVisibility(View.VISIBLE);
                imageView5mins.setImageBitmap(null);
                imageView10mins.setImageResource(R.drawable.selected);
                imageView15mins.setImageBitmap(null);
                break;
            case 3:
                autoDormancySwitchButton.setCheckedImmediately(true);
                autoDormancyTimeLayout.setVisibility(View.VISIBLE);
                imageView5mins.setImageBitmap(null);
                imageView10mins.setImageBitmap(null);
                imageView15mins.setImageResource(R.drawable.selected);
                break;
        }
    }

    /**
     * onPause and onDestroy only delegate to BaseActivity.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
