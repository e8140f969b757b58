/*
 * Lists wallet income records in the platform's two-line row, with name and amount on the first
 * line and time on the second.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnovan.client.bean.WalletBean;

import java.util.ArrayList;

public class WalletAdapter extends ArrayAdapter<WalletBean.Moneylist> {

    public WalletAdapter(Activity activity, ArrayList<WalletBean.Moneylist> records) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class handles row recycling and writes the record's toString into text1, and
        // both lines are overwritten below.
        View view = super.getView(position, convertView, parent);
        // Line one is profitname, or itemName when that is null, then two spaces, a plus sign and
        // the amount: name "A" with 5 gives "A  +5元".
        WalletBean.Moneylist record = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                (record.profitname != null ? record.profitname : record.itemName) + "  +" + record.profitmoney + "元");
        ((TextView) view.findViewById(android.R.id.text2)).setText(record.profittime);
        return view;
    }
}
