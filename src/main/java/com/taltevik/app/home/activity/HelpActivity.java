/*
 * Shows the static help layout. Its back control closes the screen and plays a left-side
 * transition, and nothing else is set up.
 */
package com.taltevik.app.home.activity;

import android.os.Bundle;
import android.view.View;

import com.taltevik.app.R;
import com.taltevik.app.base.BaseActivity;

public class HelpActivity extends BaseActivity {
    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        View help_back = findViewById(R.id.help_back);
        help_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish() so this pair of animations replaces the default one
                // for the exit.
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
            }
        });
    }

    @Override
    protected void init() {

    }
}
