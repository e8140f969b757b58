package com.calnovan.client.view.im.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import unnamed.ActivityStack;
import unnamed.EmojiData;

public class EmojiconEditText extends EditText {

    private int     emojiSize;
    private KeyEventListener keyListener;
    private boolean emojiEnabled = false;

    public EmojiconEditText(Context context) {
        super(context);
        init();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        emojiSize = ActivityStack.dip2px(getContext(), 20.0F);

        // Re-setting the current text fires onTextChanged, so text inflated from XML also gets its
        // emoji spans. emojiSize must be set before this line because updateEmoji reads it.
        setText(getText()); // settext once
    }

    /**
     * Re-applies the emoji spans whenever the text changes.
     * @param text text with emoji characters
     */
    @Override protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                           int lengthAfter) {
        updateEmoji();
    }

    private void updateEmoji() {
        EmojiData.addEmojis(getContext(), getText(), emojiSize, emojiEnabled);
    }

    /**
     * Passes key events to the {@link EmojiconEditText.KeyEventListener} before the IME handles them.
     * @param event key event
     * @return if the event was dispatched
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (keyListener != null){
            keyListener.onKeyEvent(event);
        }
        // The listener only observes the event. It cannot consume it, and every event still
        // continues to the normal pre-IME dispatch.
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void onWindowVisibilityChanged(final int visibility) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Receives key events before the IME.
     */
    public static interface KeyEventListener {
        public void onKeyEvent(KeyEvent event);
    }
}
