/*
 * Edits the text note stored on a guide file record, chosen by the "ifr_full_path" intent extra.
 * onCreateExt binds the views and reads the path; init must run after it, because it loads the
 * record through GuideFileHelper, fills the editor with the cursor at the end, and schedules the
 * soft keyboard. The back button trims the editor text, writes it onto the same record object and
 * persists it before finishing with a slide animation. The clear button only empties the editor,
 * so nothing reaches the store until back is pressed.
 */
package com.taltevik.app.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltevik.app.R;
import com.taltevik.app.base.BaseActivity;
import com.taltevik.app.db.GuideFile;
import com.taltevik.app.db.dbhelper.GuideFileHelper;
import com.taltevik.app.note.view.NoteEditText;
import com.taltevik.app.view.ClickImageView;

import java.util.Timer;
import java.util.TimerTask;

public class AnnotationActivity extends BaseActivity {
	private static final String TAG = "AnnotationActivity";

	private ClickImageView backClickImageView;
	/**
	 * Set to this activity in onCreateExt.
	 */
	public Context mContext;
	private NoteEditText noteEditText;
	private GuideFile guideFile;
    private String mFilePath;
    private String mNote;
    private ImageView mCleanText;

	private LinearLayout root;
	private InputMethodManager inputManager;
	/**
	 * Guards onWindowFocusChanged so the layout listener is registered once, even though focus
	 * changes many times.
	 */
	private boolean layoutListenerAdded;
	@Override
	protected void onCreateExt(Bundle savedInstanceState) {
		setContentView(R.layout.activity_annotation);
		mContext = this;
        Intent intent = getIntent();
        mFilePath = intent.getStringExtra("ifr_full_path");
        root = findViewById(R.id.root);
        backClickImageView = findViewById(R.id.annotation_back);
        noteEditText = findViewById(R.id.noteedit);
        mCleanText = findViewById(R.id.iv_clean_text);
	}

	
	protected void init(){
		// Taken from the editor's own context; the keyboard task below reuses it.
		inputManager = (InputMethodManager) noteEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		noteEditText.setCursorVisible(true);
		// show the soft keyboard once the layout has settled
		final Timer timer = new Timer();
        // TimerTask.run executes on the Timer's own thread 500 ms after scheduling, so it hands the
        // keyboard to the UI thread and ends the Timer's thread.
        timer.schedule(new TimerTask() 
        {
            public void run() 
            {
               runOnUiThread(new Runnable() {
                   public void run() {
                       inputManager.showSoftInput(noteEditText, 0);
                   }
               });
               timer.cancel();
            }
        }, 500);
		// Uses the first record matching the path, so at least one must exist. The same object is
		// kept for save to mutate later.
		guideFile = GuideFileHelper.getInstance().getFileByPath(mFilePath).get(0);
		mNote = guideFile.getText();
		if (mNote != null) {
			noteEditText.setText(mNote);
			// Puts the cursor after the last character so typing continues the existing note.
			noteEditText.setSelection(mNote.length());

		}
		setListener();
	}
	
	private void setListener() {
		backClickImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving before finish means leaving by this button always persists the editor
				// text.
				save();
				finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
			}
		});
		mCleanText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only the view; the stored note changes only if back is pressed
				// afterwards.
				noteEditText.setText("");
			}
		});
	}

	private void save() {
		// Leading and trailing whitespace is dropped, so a note of only spaces is stored as an
		// empty string.
		String note = noteEditText.getText().toString().trim();
		guideFile.setText(note);
		GuideFileHelper.getInstance().updateFile(guideFile);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {  
            // The listener only logs heights; for example, a root view of 1920 and a root layout
            // of 1200 log heightDiff=720. It is added on the first focus change only.
            if (!layoutListenerAdded) {
                layoutListenerAdded = true;
                root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int screenHeight = root.getRootView().getHeight();
						int rootHeight = root.getHeight();
						Log.d("onGlobalLayout", "screenHeight=" + screenHeight);
						Log.d("onGlobalLayout", "myHeight=" + rootHeight);
						Log.d("onGlobalLayout", "heightDiff=" + (screenHeight - rootHeight));
					
					}
				});
            }
        super.onWindowFocusChanged(hasFocus);  
    
    }

    @Override
	public void onPause() {
		super.onPause();
	}
	
}
