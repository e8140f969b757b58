/*
 * Shows a bottom popup with name, phone and address fields, prefilled from the signed-in user and
 * the current domain. Once all three fields are filled, it passes the trimmed values to the
 * subclass. The whole layout is built in code in the constructor; show and dismiss only toggle the
 * popup window.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

public abstract class AddressPopup {

    /**
     * Plain holder for the three trimmed values handed to onAddressSelected.
     */
    public static class UserAddress {
        public String buyerName;
        public String buyerPhone;
        public String buyerAddress;
    }

    private final Activity activity;
    private final View anchor;
    private final PopupWindow popup;

    public AddressPopup(final Activity activity, View anchor, String title) {
        this.activity = activity;
        this.anchor = anchor;
        // 16 dp converted to pixels for the current display, used as padding on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        panel.addView(titleView);
        final EditText nameEdit = field(panel, "收货人");
        final EditText phoneEdit = field(panel, "手机号码");
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        final EditText addressEdit = field(panel, "收货地址");
        // Name and phone are prefilled only when a user is loaded; the address always comes from
        // getAddress, which gives an empty string when there is no domain.
        if (AppConfig.getUser() != null) {
            nameEdit.setText(AppConfig.getUser().nickname);
            phoneEdit.setText(AppConfig.getUser().phone_number);
        }
        addressEdit.setText(AppConfig.getAddress());
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAddress address = new UserAddress();
                address.buyerName = nameEdit.getText().toString().trim();
                address.buyerPhone = phoneEdit.getText().toString().trim();
                address.buyerAddress = addressEdit.getText().toString().trim();
                // Any blank field shows a toast and keeps the popup open; this includes a field of
                // only spaces, because values are trimmed first.
                if (TextUtils.isEmpty(address.buyerName) || TextUtils.isEmpty(address.buyerPhone)
                        || TextUtils.isEmpty(address.buyerAddress)) {
                    Toast.makeText(activity, "请填写完整的收货信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismisses first, so the callback runs with the popup already gone.
                popup.dismiss();
                onAddressSelected(address);
            }
        });
        panel.addView(confirm);
        // The last argument makes the window focusable so the fields can take keyboard input;
        // width is full, height fits the content.
        popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The non-null background together with outside-touchable lets a tap outside the panel
        // dismiss the popup.
        popup.setOutsideTouchable(true);
    }

    private EditText field(LinearLayout panel, String hint) {
        EditText edit = new EditText(activity);
        edit.setHint(hint);
        edit.setSingleLine(true);
        panel.addView(edit);
        return edit;
    }

    public abstract void onAddressSelected(UserAddress address);

    public void show() {
        // Falls back to the window's decor view when no anchor was given.
        View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
