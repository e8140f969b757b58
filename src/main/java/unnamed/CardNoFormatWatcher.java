/*
 * Reformats a card number field into groups of four as the user types, rebuilding the whole text
 * after each change and moving the cursor to its end.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CardNoFormatWatcher {

    private final EditText input;

    public CardNoFormatWatcher(EditText input) {
        this.input = input;
    }

    /** Groups the card number in fours: "6222 0212 3456 7890". */
    public TextWatcher getWatcher() {
        return new TextWatcher() {
            // Guards against re-entry, because replacing the text below fires afterTextChanged
            // again on this same watcher.
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Only spaces are stripped, so any other characters stay and are grouped like
                // digits.
                String digits = s.toString().replace(" ", "");
                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // For "622202123", spaces go before index 4 and index 8, giving "6222 0212 3".
                    if (i > 0 && i % 4 == 0) {
                        formatted.append(' ');
                    }
                    formatted.append(digits.charAt(i));
                }
                // Skipping text that is already formatted stops the watcher from rewriting it, and
                // so from moving the cursor, when nothing needs to change.
                if (!formatted.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    // The cursor always moves to the end, so an edit in the middle makes it jump
                    // there.
                    input.setSelection(s.length());
                    formatting = false;
                }
            }
        };
    }
}
