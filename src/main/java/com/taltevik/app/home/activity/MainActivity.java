/*
 * Home screen that polls a device over HTTP while visible, shows whether a recognised model
 * answered, and routes taps to the device screen, the help screen or the system Wi-Fi picker.
 * onResume starts a Timer whose task calls connectDevice once a second. Because that code runs off
 * the main thread, results are posted as CONNECTED_SUCCESS or CONNECTED_FAILURE to mHandler, which
 * updates the status text and icon on the main thread. onPause cancels the timer and task, so
 * polling stops while the screen is hidden and starts again on the next resume. Each resume also
 * runs the storage and camera permission check through MainActivityPermissionsDispatcher, whose
 * outcomes arrive in the annotated methods at the end.
 */
package com.taltevik.app.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.taltevik.app.MainApp;
import com.taltevik.app.R;
import com.taltevik.app.base.BaseActivity;
import com.taltevik.app.bean.DeviceBean;
import com.taltevik.app.constant.Constants;
import com.taltevik.app.utils.OkHttp3Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    private Context mContext;

    /**
     * Uptime timestamps of recent Back presses. onKeyDown never lets this hold more than two
     * entries.
     */
    private ArrayList<Long> mBackTimeList = new ArrayList<Long>();

    private FrameLayout connectDeviceLy;
    private ImageView connectInfoImageView;
    private TextView connectInfoTextView;
    private ImageView enterDeviceImageview;
    private ImageView enterHelpImageview;

    /**
     * Message codes for mHandler. Only these two change the status views, and any other value is
     * ignored.
     */
    private static final int CONNECTED_SUCCESS = 0;
    private static final int CONNECTED_FAILURE = 1;

    /**
     * Created while the activity is constructed on the main thread, so it uses that thread's
     * looper and its handleMessage may touch views even when messages come from the timer or
     * network code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECTED_SUCCESS:
                    connectInfoTextView.setText(R.string.equipment_connected);
                    connectInfoTextView.setTextColor(getResources().getColor(R.color.connect_color));
                    connectInfoImageView.setImageResource(R.drawable.home_ts_connected);
                    break;
                case CONNECTED_FAILURE:
                    connectInfoTextView.setText(R.string.equipment_not_connected);
                    connectInfoTextView.setTextColor(getResources().getColor(R.color.white));
                    connectInfoImageView.setImageResource(R.drawable.home_ts);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both are rebuilt on every onResume and cancelled and cleared in onPause.
     */
    private TimerTask task;
    private Timer timer;

    @Override
    protected void init() {

    }

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        mContext = this;
        enterHelpImageview = findViewById(R.id.enter_help);
        enterHelpImageview.setOnClickListener(this);
        enterDeviceImageview = findViewById(R.id.enter_device);
        enterDeviceImageview.setOnClickListener(this);
        connectDeviceLy = findViewById(R.id.connect_device);
        connectDeviceLy.setOnClickListener(this);
        connectInfoTextView = findViewById(R.id.connect_info_tv);
        connectInfoImageView = findViewById(R.id.connect_info_iv);
    }

    /**
     * Queries the device info endpoint at Constants.getDeviceAddress(). A network failure, or an
     * answer naming none of the five accepted models, posts CONNECTED_FAILURE. A recognised model
     * posts CONNECTED_SUCCESS and stores that exact name in MainApp.
     */
    private void connectDevice() {
        OkHttp3Util.doGet(Constants.getDeviceAddress() + "/api/v1/misc/deviceinfo", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
                mHandler.sendEmptyMessage(CONNECTED_FAILURE);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status posts nothing, so the status views keep whatever the previous
                // poll showed.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Gson gson = new Gson();
                    DeviceBean bean;
                    try {
                        bean = gson.fromJson(json, DeviceBean.class);
                    } catch (JsonSyntaxException e) {
                        bean = null;
                    }
                    // An empty or unreadable body, or one without a model, counts as an unknown
                    // model.
                    String device = bean == null || bean.getValue() == null ? "" : bean.getValue();
                    // Matching is exact and case-sensitive: "ZG01B" is accepted, but "zg01b" or
                    // "ZG01B " falls to the failure branch.
                    if (device.equals("ZG01")) {
                        mHandler.sendEmptyMessage(CONNECTED_SUCCESS);
                        MainApp.getMainApp().setDeviceName("ZG01");
                    } else if (device.equals("ZG01B")) {
                        mHandler.sendEmptyMessage(CONNECTED_SUCCESS);
                        MainApp.getMainApp().setDeviceName("ZG01B");
                    } else if (device.equals("ZG01BZH")) {
                        mHandler.sendEmptyMessage(CONNECTED_SUCCESS);
                        MainApp.getMainApp().setDeviceName("ZG01BZH");
                    } else if (device.equals("ZG01C")){
                        mHandler.sendEmptyMessage(CONNECTED_SUCCESS);
                        MainApp.getMainApp().setDeviceName("ZG01C");
                    } else if (device.equals("ZG01CZH")){
                        mHandler.sendEmptyMessage(CONNECTED_SUCCESS);
                        MainApp.getMainApp().setDeviceName("ZG01CZH");
                    } else {
                        mHandler.sendEmptyMessage(CONNECTED_FAILURE);
                    }
                }
                // Reached on every non-throwing path, including unsuccessful responses, so the
                // response is released each time.
                response.close();
            }
        });

    }

    @Override
    protected void onResume() {
        // Runs before polling starts. The dispatcher may show a rationale dialog or the system
        // permission request, and the timer is started regardless.
        MainActivityPermissionsDispatcher.enterAppWithPermissionCheck(this);

        // A fresh task is needed each time because a TimerTask that was already scheduled or
        // cancelled cannot be scheduled again.
        task = new TimerTask() {
            @Override
            public void run() {
                connectDevice();
            }
        };
        timer = new Timer();
        // schedule is fixed-delay, so after a late run the following runs shift later rather than
        // firing in a burst to catch up.
        timer.schedule(task, 1, 1000);// 1毫秒后执行task,之后每1000毫秒再次执行
        super.onResume();
    }

    /**
     * Handles the three listeners registered in onCreateExt by view id. Any other id falls through
     * and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_device:
                startActivity(new Intent(mContext, TaltevikActivity.class));
                overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                break;
            case R.id.enter_help:
                startActivity(new Intent(mContext, HelpActivity.class));
                overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                break;
            case R.id.connect_device:
                Intent intent = new Intent();
                // Opens the system Wi-Fi network picker. The two extras are passed as named
                // boolean flags for that settings screen.
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                intent.putExtra("extra_prefs_show_button_bar", true);
                intent.putExtra("wifi_enable_next_on_connect", true);
                startActivity(intent);
                overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Both are nulled so onResume builds new ones. A request that has already started is not
        // cancelled here, so its result can still update the status views.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back only exits when pressed twice within 2500 ms. Every Back press is consumed by returning
     * true, so the default finish never runs from here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mBackTimeList.add(SystemClock.uptimeMillis());
            if (mBackTimeList.size() == 2) {
                // Example: presses at 10000 and 11200 ms give 1200 < 2500, so the list is cleared
                // and the activity finishes. Presses at 10000 and 13000 give 3000, so the older
                // entry is dropped, leaving [13000], and a third press at 14000 then exits.
                long timeout = mBackTimeList.get(1) - mBackTimeList.get(0);
                if (timeout < 2500L) {
                    mBackTimeList.clear();
                    finish();
                } else {
                    // Keeping only the newer press lets it count as the first of the next pair.
                    mBackTimeList.remove(0);
                    showToast(R.string.back_app_tip);
                }
            } else {
                showToast(R.string.back_app_tip);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * OK calls request.proceed() to ask the system again, and Cancel calls request.cancel(), which
     * in the dispatcher's request leads to turnDown. The dialog is not cancelable, so back or
     * outside taps cannot dismiss it without a choice.
     */
    private void showRationaleDialog(String message, final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(message)
                .show();
    }


    /**
     * Called by the dispatcher when the system says an explanation should be shown before asking
     * again.
     */
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA})
    void promptUserWhyNeedThisPermisson(PermissionRequest request) {
        showRationaleDialog(mContext.getResources().getString(R.string.applied_for_the_permission_to_use_the_application), request);
    }

    /**
     * Called when any of the three permissions is denied while the system still allows asking
     * again. The activity closes, so this screen cannot be used without them.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA})
    void turnDown() {
        finish();
        showToast(mContext.getResources().getString(R.string.applied_for_the_permission_to_use_the_application));
    }

    /**
     * Called when a denial comes back without a rationale flag, which the dispatcher takes as a
     * choice never to be asked again. It also closes the activity, but shows a different toast
     * from turnDown.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA})
    void neverAskAgain() {
        finish();
        showToast(mContext.getResources().getString(R.string.reopen_the_permissions));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the dispatcher, which maps it to enterApp, turnDown or
        // neverAskAgain. Without this call, none of those methods run after the system dialog.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Reached only once all three permissions are granted. It does nothing, so granting simply
     * lets the screen keep running.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA})
    void enterApp() {

    }
}
