/*
 * Adds a white label with the bank name and card kind to the top right corner of a quick-pay order
 * view, placed by relative-layout rules.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallanex.quickpay.layout.UmpBaseView;
import com.dallanex.quickpay.layout.UmpOrderView;

public class BankHeaderBuilder {

    private final Context context;

    public BankHeaderBuilder(Context context) {
        this.context = context;
    }

    /** Puts the bank and card type in the top right corner of the order view. */
    public void build(UmpOrderView orderView, String cardType, String bankName) {
        TextView header = new TextView(context);
        // Card type "1" adds the credit-card suffix; any other value, null included, adds the
        // debit-card suffix.
        header.setText(bankName + ("1".equals(cardType) ? "信用卡" : "借记卡"));
        header.setTextColor(Color.WHITE);
        header.setTextSize(14);
        RelativeLayout.LayoutParams params = UmpBaseView.wrapRelativeParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The margins are converted from dp, 8 at the top and 12 at the right edge, so the spacing
        // scales with screen density.
        params.setMargins(0, DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 12), 0);
        orderView.addView(header, params);
    }
}
