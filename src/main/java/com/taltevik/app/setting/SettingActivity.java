/*
 * Shows and changes the device's settings. Switches and labels are filled from values stored
 * through AppSettingManager, and each user change is sent to the device as a command through
 * HttpManager. onCreateExt binds the views and builds the restore dialog. init then sets the
 * switches, attaches their listeners only afterwards, and starts a Wi-Fi lookup whose result
 * arrives on an OkHttp thread and reaches the screen through mHandler. onResume re-reads the auto
 * power-off and dormancy choices each time the screen becomes visible, and the rows for those
 * choices and the about row open separate activities.
 */
package com.taltevik.app.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltevik.app.MainApp;
import com.taltevik.app.R;
import com.taltevik.app.base.BaseActivity;
import com.taltevik.app.constant.Constants;
import com.taltevik.app.dialog.DialogNormal;
import com.taltevik.app.http.HttpManager;
import com.taltevik.app.http.WifiParam;
import com.taltevik.app.http.WifiValue;
import com.taltevik.app.utils.OkHttp3Util;
import com.taltevik.app.view.ClickImageView;
import com.taltevik.app.view.Relativelayout;
import com.taltevik.app.view.switchbutton.SwitchButton;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SettingActivity extends BaseActivity {
    private final static String TAG = "SettingActivity";
    /**
     * Message code the Wi-Fi callback posts to mHandler, so the SSID label is updated on the
     * thread that owns the views.
     */
    private static final int CONNECTED_SUCCESS = 0;


    private TextView autoPowerOffStateTv;
    private TextView autoDormancyStateTv;

    private Context mContext;
    private ClickImageView backClickImageView;
    private Relativelayout autoPowerOffLayout;
    private Relativelayout autoDormancyLayout;
    private SwitchButton laserSwitchButton;
    private Relativelayout aboutLayout;
    private Relativelayout restoreLayout;
    private DialogNormal restoreDialog;
    private TextView wifiName;
    private SwitchButton lightSwitchButton;
    private SwitchButton workLightSwitchButton;

    private SwitchButton chargeLightSwitchButton;

    private SwitchButton hotTrackSwitchButton;
    private RelativeLayout hotTrackLayout;
    private View separatorView;

    /**
     * Last Wi-Fi data parsed from the device. It is written on the OkHttp callback thread in
     * getWifiInfo and read on the main thread in mHandler, and it stays null until a response with
     * a body has arrived.
     */
    private WifiValue wifiValue;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, the main
     * thread; this is how the background HTTP callback hands the label update to the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONNECTED_SUCCESS:
                    // A message can arrive before any value was parsed, and in that case the label
                    // keeps its current text.
                    if (wifiValue != null) {
                        String ssid = wifiValue.getSsid();
                        wifiName.setText(ssid);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below. Every view bound here is used by
        // init, onClick and onResume, so this method has to run before them.
        setContentView(R.layout.activity_setting);
        mContext = this;

        backClickImageView = findViewById(R.id.setting_back);
        backClickImageView.setOnClickListener(this);

        autoPowerOffLayout = findViewById(R.id.auto_power_off_layout);
        autoPowerOffLayout.setOnClickListener(this);

        autoPowerOffStateTv = findViewById(R.id.auto_power_off_state_tv);

        autoDormancyLayout = findViewById(R.id.auto_dormancy_layout);
        autoDormancyLayout.setOnClickListener(this);

        autoDormancyStateTv = findViewById(R.id.auto_dormancy_state_tv);
        laserSwitchButton = findViewById(R.id.laser_switchbutton);
        wifiName = findViewById(R.id.wifi_name);
        lightSwitchButton = findViewById(R.id.light_switchbutton);
        workLightSwitchButton = findViewById(R.id.work_indicator_light_switchbutton);
        chargeLightSwitchButton = findViewById(R.id.charge_indicator_light_switchbutton);
        hotTrackSwitchButton = findViewById(R.id.hot_track_switchbutton);
        hotTrackLayout = findViewById(R.id.hot_track_layout);

        separatorView = findViewById(R.id.separator_view);

        restoreLayout = findViewById(R.id.restore_layout);
        restoreLayout.setOnClickListener(this);

        aboutLayout = findViewById(R.id.about_layout);
        aboutLayout.setOnClickListener(this);

        // Built once with the title and confirmation text, then reused on every tap of the restore
        // row.
        restoreDialog = new DialogNormal(getResources().getString(R.string.restore_default_settings)
                , getResources().getString(R.string.sure_reset), mContext);
    }


    @Override
    protected void init() {

        // Each stored value is applied before any listener is attached, so showing the saved state
        // sends no command to the device.
        boolean laserState = AppSettingManager.getLaserState(mContext);
        laserSwitchButton.setCheckedImmediately(laserState);

        boolean lightSwitchState = AppSettingManager.getLightSwitchState(mContext);
        lightSwitchButton.setCheckedImmediately(lightSwitchState);


        boolean workIndicatingLampSwitch = AppSettingManager.getWorkIndicatingLampSwitch(mContext);
        workLightSwitchButton.setCheckedImmediately(workIndicatingLampSwitch);

        boolean chargeLampSwitch = AppSettingManager.getChargeLampSwitch(mContext);
        chargeLightSwitchButton.setCheckedImmediately(chargeLampSwitch);

        // For device name ZG01 the hot-track row and its separator are hidden and the stored
        // hot-track value is never read; for every other name the row is shown and its switch
        // restored.
        if(MainApp.getMainApp().getDeviceName().equals("ZG01")){
            separatorView.setVisibility(View.GONE);
            hotTrackLayout.setVisibility(View.GONE);
        }else{
            separatorView.setVisibility(View.VISIBLE);
            hotTrackLayout.setVisibility(View.VISIBLE);
            boolean hotTrackSwitch = AppSettingManager.getHotTrackSwitch(mContext);
            hotTrackSwitchButton.setCheckedImmediately(hotTrackSwitch);
        }

        // Only the laser switch also stores its new state locally; the switches below only send
        // the command, so init restores them from whatever AppSettingManager last held.
        laserSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HttpManager.getInstance().sendLaserAdjust(isChecked);
                AppSettingManager.putLaserState(mContext, isChecked);
            }
        });
        lightSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HttpManager.getInstance().sendLightingSwitch(isChecked);
            }
        });
        workLightSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HttpManager.getInstance().sendWorkIndicatorLight(isChecked);
            }
        });
        chargeLightSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HttpManager.getInstance().sendChargeIndicatorLight(isChecked);
            }
        });

        hotTrackSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HttpManager.getInstance().sendHotTrack(isChecked);
            }
        });
        // Started last, after the listeners are in place; the SSID label is filled in later, when
        // the response arrives.
        getWifiInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_back:
                // Going back uses the left-side animations, while startActivity below opens
                // screens with the right-side ones.
                finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
                break;
            case R.id.auto_power_off_layout:
                startActivity(PowerOffActivity.class);
                break;
            case R.id.auto_dormancy_layout:
                startActivity(DormancyActivity.class);
                break;
            case R.id.restore_layout:
                // Only the OK button acts: it closes the dialog, sends the factory reset to the
                // device and stores the restore flag as true. Cancel runs nothing here.
                restoreDialog.show(new DialogNormal.DialogNormalClickListener() {
                    @Override
                    public void onDialogNormalOkBtnClick() {
                        restoreDialog.dismiss();
                        HttpManager.getInstance().sendResetFactory();
                        AppSettingManager.putRestoreSwitch(mContext, true);
                    }

                    @Override
                    public void onDialogNormalCancelBtnClick() {

                    }
                });
                break;
            case R.id.about_layout:
                startActivity(AboutActivity.class);
                break;
        }
        super.onClick(view);
    }

    /**
     * Overload of Activity.startActivity that takes a class: it builds an explicit intent from
     * mContext and plays the right-side slide animation for every screen opened from this one.
     */
    private void startActivity(Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(mContext, clazz);
        startActivity(intent);
        overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
    }

    @Override
    protected void onResume() {
        // Read on every resume rather than once in init, so a value changed while another screen
        // was open is shown on return.
        int autoPoweroffState = AppSettingManager.getAutoPoweroffState(mContext);
        Log.d(TAG, "autoPoweroffState:" + autoPoweroffState);
        // Codes map to close, 15, 30 and 60 minutes; any other code leaves the label's previous
        // text.
        switch (autoPoweroffState) {
            case 0:
                autoPowerOffStateTv.setText(getResources().getString(R.string.close));
                break;
            case 1:
                autoPowerOffStateTv.setText(getResources().getString(R.string.mins_fifteen));
                break;
            case 2:
                autoPowerOffStateTv.setText(getResources().getString(R.string.mins_thirty));
                break;
            case 3:
                autoPowerOffStateTv.setText(getResources().getString(R.string.mins_sixty));
                break;
        }

        int autoDormancyState = AppSettingManager.getAutoDormancyState(mContext);
        Log.d(TAG, "autoDormancyState:" + autoDormancyState);
        // Dormancy uses a different scale from power-off: 0 is close, 1 is 5, 2 is 10 and 3 is 15
        // minutes, and other codes leave the label unchanged.
        switch (autoDormancyState) {
            case 0:
                autoDormancyStateTv.setText(getResources().getString(R.string.close));
                break;
            case 1:
                autoDormancyStateTv.setText(getResources().getString(R.string.mins_five));
                break;
            case 2:
                autoDormancyStateTv.setText(getResources().getString(R.string.mins_ten));
                break;
            case 3:
                autoDormancyStateTv.setText(getResources().getString(R.string.mins_fifteen));
                break;
        }
        super.onResume();
    }

    private void getWifiInfo() {
        // The device address comes from Constants. A failure is only logged and the SSID label keeps its previous
        // text.
        OkHttp3Util.doGet(Constants.getDeviceAddress() + "/api/v1/peripheral/wifi", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read as a string here, on OkHttp's worker thread, and then parsed
                // with Gson into WifiParam.
                final String body = response.body().string();
                WifiParam wifiParam = new Gson().fromJson(body, WifiParam.class);
                // An empty body parses to null and keeps the value read before.
                if (wifiParam != null) {
                    wifiValue = wifiParam.getValue();
                }
                // Sent even when nothing was parsed; the handler then shows whatever wifiValue
                // already held, or leaves the label alone if it is null.
                mHandler.sendEmptyMessage(CONNECTED_SUCCESS);
            }
        });

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
