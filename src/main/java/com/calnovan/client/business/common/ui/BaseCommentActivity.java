/*
 * Comment screen base: onCreate adds comment_panel under the title, caps the text at 150
 * characters and enables the send button only while the text is non-empty. On send it checks the
 * rating before passing the rating and text to the subclass's submitComment.
 */
package com.calnovan.client.business.common.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.calnovan.client.R;

import unnamed.ToastMaker;

public abstract class BaseCommentActivity extends BaseActivity
{
    private RatingBar ratingBar;
    private EditText commentEdit;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("评论");
        addBodyLayout(R.layout.comment_panel);

        ratingBar = (RatingBar) findViewById(R.id.rate);
        commentEdit = (EditText) findViewById(R.id.comment);

        // LengthFilter is what cuts input at 150 characters; the watcher below only shows a
        // warning.
        commentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        commentEdit.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // s still holds the text as it was before the edit, so the warning appears for any
                // edit that starts with the field already at 150 characters.
                if (s.toString().length() >= 150)
                {
                    ToastMaker.makeText(BaseCommentActivity.this, "评论不能超过150个字", 2000L).show();
                }
            }

            // submitButton is assigned only after this watcher is added; that works because the
            // watcher runs on user edits, which come after onCreate has set the field.
            public void afterTextChanged(Editable s)
            {
                if (s.toString().length() == 0)
                {
                    submitButton.setEnabled(false);
                }
                else
                {
                    submitButton.setEnabled(true);
                }
            }
        });

        submitButton = (Button) findViewById(R.id.send);

        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                float rating = ratingBar.getRating();
                // The int cast means any rating below 1 counts as none: 0.5 becomes 0 and is
                // rejected, while 1.0 passes.
                if ((int) rating == 0)
                {
                    ToastMaker.makeText(BaseCommentActivity.this, "请给个评分", 2000L).show();
                    return;
                }

                submitComment(rating, commentEdit.getText().toString());
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        commentEdit = null;
        submitButton = null;
        ratingBar = null;
    }

    /**
     * Receives the star rating and the current text, which is non-empty because the button stays
     * disabled while the field is empty.
     */
    protected abstract void submitComment(float rating, String content);
}
