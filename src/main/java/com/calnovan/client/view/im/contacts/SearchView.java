/*
 * A horizontal layout holding one single-line EditText with the hint "搜索". The text and watcher
 * methods pass straight through to that EditText, so callers never touch it directly.
 */
package com.calnovan.client.view.im.contacts;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {

    private final EditText editText;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("搜索");
        // Fills the width, at its natural height.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public String getText() {
        // Returns a snapshot String, so later edits do not change what was returned.
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
