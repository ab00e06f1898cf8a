package com.taltevik.app.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Base of every screen: onCreate calls onCreateExt (the layout and its views), then init. Screens
 * register themselves as click listener and hand clicks they do not handle to super.onClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateExt(savedInstanceState);
        init();
    }

    protected abstract void onCreateExt(Bundle savedInstanceState);

    protected abstract void init();

    @Override
    public void onClick(View v) {
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
