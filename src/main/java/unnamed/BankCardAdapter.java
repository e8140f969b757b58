/*
 * Shows bank cards in the platform two-line list item, with the bank name above and the last four
 * card digits below, and tints rows whose card carries a background colour. Rows are recycled, so
 * each one is set back to transparent with its default text colours before its own card's colours
 * are applied.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnovan.client.bean.BankListBean;

import java.util.ArrayList;

public class BankCardAdapter extends ArrayAdapter<BankListBean.Banklist> {

    /**
     * Text colours of a freshly inflated row, kept so a recycled row can be restored after a
     * coloured card turned its text white.
     */
    private ColorStateList defaultText1Color;
    private ColorStateList defaultText2Color;

    public BankCardAdapter(Context context, ArrayList<BankListBean.Banklist> banks) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, banks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Only a newly inflated view has untouched colours; a convertView may still carry white
        // text from the card it showed before.
        if (convertView == null && defaultText1Color == null) {
            defaultText1Color = ((TextView) view.findViewById(android.R.id.text1)).getTextColors();
            defaultText2Color = ((TextView) view.findViewById(android.R.id.text2)).getTextColors();
        }
        view.setBackgroundColor(Color.TRANSPARENT);
        if (defaultText1Color != null) {
            ((TextView) view.findViewById(android.R.id.text1)).setTextColor(defaultText1Color);
            ((TextView) view.findViewById(android.R.id.text2)).setTextColor(defaultText2Color);
        }
        BankListBean.Banklist bank = getItem(position);
        // A null card number shows as empty; "6222021234567890" gives the tail "7890", and "123",
        // being four characters or fewer, is shown whole.
        String card = bank.bankcard == null ? "" : bank.bankcard;
        ((TextView) view.findViewById(android.R.id.text1)).setText(bank.bankname);
        ((TextView) view.findViewById(android.R.id.text2)).setText(
                "尾号" + (card.length() > 4 ? card.substring(card.length() - 4) : card));
        if (!TextUtils.isEmpty(bank.backgroundColor)) {
            // parseColor throws IllegalArgumentException before the white text is set, so a bad
            // colour string leaves the default text colours on a transparent row.
            try {
                view.setBackgroundColor(Color.parseColor(bank.backgroundColor));
                ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                ((TextView) view.findViewById(android.R.id.text2)).setTextColor(Color.WHITE);
            } catch (IllegalArgumentException e) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return view;
    }
}
