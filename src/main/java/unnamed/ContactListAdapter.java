/*
 * Shows contacts with a header above each group that shares a sort key, plus each contact's name,
 * number and a read-only check mark. Fast-scroll indexing is delegated to an optional
 * SectionIndexer given through setIndexer. Until one is set, the adapter returns neutral defaults.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.NewHouseContacts;

import java.util.List;

public class ContactListAdapter extends ArrayAdapter<NewHouseContacts> implements SectionIndexer {

    private final int resource;
    private SectionIndexer indexer;

    public ContactListAdapter(Context context, int resource, List<NewHouseContacts> contacts) {
        super(context, resource, contacts);
        this.resource = resource;
    }

    public void setIndexer(SectionIndexer indexer) {
        this.indexer = indexer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given, so every field below is set on each call. That is
        // why both branches reset the header's visibility.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        NewHouseContacts contact = getItem(position);
        TextView catalog = (TextView) view.findViewById(R.id.contact_catalog);
        String sortKey = contact.getSortKey();
        // A header appears only on the first row of a run of equal sort keys, which assumes the
        // list is sorted by key. For example, keys A, A, B show headers on rows 0 and 2.
        // TextUtils.equals treats two null keys as equal.
        if (position == 0 || !TextUtils.equals(sortKey, getItem(position - 1).getSortKey())) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(sortKey);
        } else {
            catalog.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.contact_name)).setText(contact.getName());
        ((TextView) view.findViewById(R.id.contact_number)).setText(contact.getNumber());
        CheckBox check = (CheckBox) view.findViewById(R.id.contact_check);
        // The checkbox is neither focusable nor clickable, so taps go to the list row. The
        // checkbox only mirrors contact.isSelect.
        check.setFocusable(false);
        check.setClickable(false);
        check.setChecked(contact.isSelect());
        return view;
    }

    @Override
    public Object[] getSections() {
        // Without an indexer there are no sections and every position lookup gives 0.
        return indexer == null ? new Object[0] : indexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return indexer == null ? 0 : indexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return indexer == null ? 0 : indexer.getSectionForPosition(position);
    }
}
