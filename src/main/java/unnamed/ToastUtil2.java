package unnamed;

import android.widget.Toast;

import com.calnovan.client.MainApplication;

public class ToastUtil2 {

    public static void show(int duration, String message) {
        Toast.makeText(MainApplication.getInstance(), message,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int duration, String message) {
        show(duration, message);
    }
}
