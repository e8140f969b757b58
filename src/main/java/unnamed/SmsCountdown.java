/*
 * One app-wide countdown on the main looper for the resend-code button. start runs 60 one-second
 * ticks, each updating whichever button is bound, and bind lets a new screen take over a running
 * count.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

public class SmsCountdown {

    private static final int SECONDS = 60;
    private static SmsCountdown instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Button button;
    private CharSequence label;
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            show();
            if (remaining > 0) {
                // Example: after start the button reads 60, then 59 each second down to 1; at 0 it
                // is re-enabled with its label and no tick is posted.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static synchronized SmsCountdown getInstance() {
        if (instance == null) {
            instance = new SmsCountdown();
        }
        return instance;
    }

    /** The button that shows the countdown; a running countdown carries over to it. */
    public void bind(Button button) {
        this.button = button;
        this.label = button.getText();
        show();
    }

    public void start() {
        // Dropping a pending tick first keeps a second start from running two tickers at double
        // speed.
        handler.removeCallbacks(tick);
        remaining = SECONDS;
        show();
        handler.postDelayed(tick, 1000);
    }

    public boolean isRunning() {
        return remaining > 0;
    }

    private void show() {
        if (button == null) {
            return;
        }
        if (remaining > 0) {
            button.setEnabled(false);
            button.setText(remaining + "秒后重发");
        } else {
            button.setEnabled(true);
            button.setText(label);
        }
    }
}
