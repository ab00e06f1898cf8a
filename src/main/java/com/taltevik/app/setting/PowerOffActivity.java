/*
 * Shows and changes the device's automatic power-off setting: a switch enables it, and three rows
 * pick 15, 30 or 60 minutes. Each action sends a command through the HttpManager singleton and
 * stores a state code with AppSettingManager. init restores the switch, row visibility and check
 * mark from that stored code. onCreateExt must bind the views before setListener runs, because
 * every listener writes to them. autoPoweroffState is shared between init and the listeners, and
 * it decides which time the switch sends when it is turned on.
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
 * 控制设备自动关机的界面
 * <p>
 */

public class PowerOffActivity extends BaseActivity {

    private static final String TAG = "PowerOffActivity";

    /**
     * Holds the activity so the anonymous listeners can pass a Context to AppSettingManager.
     */
    private Context mContext;
    private ClickImageView backClickImageView;
    private LinearLayout poweroffTimeLayout;
    private RelativeLayout poweroff15minsLayout;
    private RelativeLayout poweroff30minsLayout;
    private RelativeLayout poweroff60minsLayout;
    private ImageView poweroff15minsImageView;
    private ImageView poweroff30minsImageView;
    private ImageView poweroff60minsImageView;
    private SwitchButton poweroffSwitchbutton;
    /**
     * State code: 0 off, 1 for 15 minutes, 2 for 30, 3 for 60. The middle option is the default
     * here, so the starting value is 2, which init replaces with the stored code.
     */
    private int autoPoweroffState = 2;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_poweroff);
        mContext = this;
        backClickImageView = findViewById(R.id.poweroff_back);
        poweroffTimeLayout = findViewById(R.id.poweroff_time_layout);
        poweroff15minsLayout = findViewById(R.id.poweroff_15mins_layout);
        poweroff30minsLayout = findViewById(R.id.poweroff_30mins_layout);
        poweroff60minsLayout = findViewById(R.id.poweroff_60mins_layout);
        poweroff15minsImageView = findViewById(R.id.poweroff_15mins_select);
        poweroff30minsImageView = findViewById(R.id.poweroff_30mins_select);
        poweroff60minsImageView = findViewById(R.id.poweroff_60mins_select);
        poweroffSwitchbutton = findViewById(R.id.auto_power_off_switchbutton);
        setListener();
    }

    private void setListener() {
        backClickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and swaps in the slide animation for its exit.
                PowerOffActivity.this.finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
            }
        });
        // Turning off stores 0 but keeps this field, so turning on again in the same session
        // resends the previous choice. For example, with the field at 1, off stores 0, and on
        // sends 15 minutes and stores 1.
        poweroffSwitchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    HttpManager.getInstance().sendAutoPowerOff(true);
                    poweroffTimeLayout.setVisibility(View.VISIBLE);
                    // Code 0 carries no time, so it falls back to 2 and sends 30 minutes, matching
                    // the stored default. Codes outside 0 to 3 send no time but are still stored.
                    if (autoPoweroffState == 0 || autoPoweroffState == 2) {
                        autoPoweroffState = 2;
                        HttpManager.getInstance().sendAutoPowerOffTime(30);
                    } else if (autoPoweroffState == 1) {
                        HttpManager.getInstance().sendAutoPowerOffTime(15);
                    } else if (autoPoweroffState ==  3) {
                        HttpManager.getInstance().sendAutoPowerOffTime(60);
                    }
                    AppSettingManager.putAutoPoweroffState(mContext, autoPoweroffState);
                } else {
                    HttpManager.getInstance().sendAutoPowerOff(false);
                    poweroffTimeLayout.setVisibility(View.GONE);
                    AppSettingManager.putAutoPoweroffState(mContext, 0);
                }
            }
        });
        // Each row sends its minutes and stores its code even if it is already selected, then
        // moves the check mark by clearing the other two images.
        poweroff15minsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpManager.getInstance().sendAutoPowerOffTime(15);
                autoPoweroffState = 1;
                AppSettingManager.putAutoPoweroffState(mContext, autoPoweroffState);
                poweroff15minsImageView.setImageResource(R.drawable.selected);
                poweroff30minsImageView.setImageBitmap(null);
                poweroff60minsImageView.setImageBitmap(null);
            }
        });
        poweroff30minsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpManager.getInstance().sendAutoPowerOffTime(30);
                autoPoweroffState = 2;
                AppSettingManager.putAutoPoweroffState(mContext, autoPoweroffState);
                poweroff15minsImageView.setImageBitmap(null);
                poweroff30minsImageView.setImageResource(R.drawable.selected);
                poweroff60minsImageView.setImageBitmap(null);
            }
        });
        poweroff60minsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpManager.getInstance().sendAutoPowerOffTime(60);
                autoPoweroffState = 3;
                AppSettingManager.putAutoPoweroffState(mContext, autoPoweroffState);
                poweroff15minsImageView.setImageBitmap(null);
                poweroff30minsImageView.setImageBitmap(null);
                poweroff60minsImageView.setImageResource(R.drawable.selected);
            }
        });
    }

    @Override
    protected void init() {
        // Reads the stored code; on a fresh install this is 2, so the switch shows on with 30
        // minutes checked.
        autoPoweroffState = AppSettingManager.getAutoPoweroffState(mContext);
        // A value outside 0 to 3 matches no case and leaves the switch and rows as the layout
        // declares them.
        switch (autoPoweroffState) {
            case 0:
                poweroffSwitchbutton.setCheckedImmediately(false);
                poweroffTimeLayout.setVisibility(View.GONE);
                break;
            case 1:
                poweroffSwitchbutton.setCheckedImmediately(true);
                poweroffTimeLayout.setVisibility(View.VISIBLE);
                poweroff15minsImageView.setImageResource(R.drawable.selected);
                poweroff30minsImageView.setImageBitmap(null);
                poweroff60minsImageView.setImageBitmap(null);
                break;
            case 2:
                poweroffSwitchbutton.setCheckedImmediately(true);
                poweroffTimeLayout.setVisibility(View.VISIBLE);
                poweroff15minsImageView.setImageBitmap(null);
                poweroff30minsImageView.setImageResource(R.drawable.selected);
                poweroff60minsImageView.setImageBitmap(null);
                break;
            case 3:
                poweroffSwitchbutton.setCheckedImmediately(true);
                poweroffTimeLayout.setVisibility(View.VISIBLE);
                poweroff15minsImageView.setImageBitmap(null);
                poweroff30minsImageView.setImageBitmap(null);
                poweroff60minsImageView.setImageResource(R.drawable.selected);
                break;
        }
    }

    /**
     * onPause and onDestroy add nothing to BaseActivity's behaviour.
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
