package com.taltevik.app.note.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the note screen (activity_annotation).
 */
public class NoteEditText extends EditText {

    public NoteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
