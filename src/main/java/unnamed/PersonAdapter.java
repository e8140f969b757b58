/*
 * Lists contacts with letter headers, avatars and, in invite mode, checkboxes whose ticks collect
 * user ids. Sections are the first character of each person's sort letters taken as an int, so the
 * header logic in getView and the indexer methods share one rule. The selection set is not cleared
 * by list updates, and getSelectedIds returns that same live set.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnovan.client.R;
import com.calnovan.client.view.im.contacts.ContactsView;
import com.calnovan.client.view.im.entity.Person;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PersonAdapter extends BaseAdapter implements SectionIndexer {

	private final Activity activity;
	private List<Person> persons;
	/**
	 * 0 hides the checkboxes; any positive value shows them, and 2 also locks members of memberSet
	 * as already ticked.
	 */
	private int inviteMode;
	private Set<String> memberSet = new HashSet<String>();
	private final Set<String> selectedIds = new LinkedHashSet<String>();

	public PersonAdapter(Activity activity, List<Person> persons) {
		this.activity = activity;
		// The list is kept by reference; null becomes an empty list so getCount never fails.
		this.persons = persons == null ? new ArrayList<Person>() : persons;
	}

	public void updateList(List<Person> persons) {
		this.persons = persons == null ? new ArrayList<Person>() : persons;
		notifyDataSetChanged();
	}

	public void updateData(List<Person> persons) {
		updateList(persons);
	}

	public void setInviteMode(int inviteMode) {
		this.inviteMode = inviteMode;
		notifyDataSetChanged();
	}

	public void setMemberSet(Set<String> memberSet) {
		this.memberSet = memberSet == null ? new HashSet<String>() : memberSet;
		notifyDataSetChanged();
	}

	public Set<String> getSelectedIds() {
		return selectedIds;
	}

	public Person getPerson(int position) {
		return persons.get(position);
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first person whose sort letters start with the section character; -1
		// when none does.
		for (int i = 0; i < persons.size(); i++) {
			String letters = persons.get(i).getSortLetters();
			if (!TextUtils.isEmpty(letters) && letters.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String letters = persons.get(position).getSortLetters();
		// Empty or null sort letters fall into section 0.
		return TextUtils.isEmpty(letters) ? 0 : letters.charAt(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.im_person_item, null);
		}
		final Person person = persons.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.person_catalog);
		TextView name = (TextView) convertView.findViewById(R.id.person_name);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.person_avatar);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.person_check);

		String letters = person.getSortLetters();
		// Sort letters starting with "!" mark fixed rows that never get a header or a checkbox.
		boolean fixedRow = letters != null && letters.startsWith("!");
		// A header shows only on the first row of its letter: for sort letters A, A, B the rows at
		// 0 and 2 show one. Each call scans the list again.
		boolean firstOfSection = !fixedRow && !TextUtils.isEmpty(letters)
				&& getPositionForSection(letters.charAt(0)) == position;
		catalog.setVisibility(firstOfSection ? View.VISIBLE : View.GONE);
		// The "~" group is labelled "#".
		catalog.setText("~".equals(letters) ? "#" : letters);
		name.setText(TextUtils.isEmpty(person.getName()) ? person.getUserId() : person.getName());

		ImUserInfo info = person.getUserId() == null ? null : ContactsView.findImUserInfo(person.getUserId());
		// Only an avatar value starting with http is loaded through Glide; anything else gets the
		// default picture.
		if (info != null && !TextUtils.isEmpty(info.avatar) && info.avatar.startsWith("http")) {
			Glide.with(activity).load(info.avatar).placeholder(R.drawable.default_user_pic).into(avatar);
		} else {
			avatar.setImageResource(R.drawable.default_user_pic);
		}

		// The old listener is cleared first, because a recycled row still holds the listener of
		// the person it last showed and setChecked below would otherwise fire it for them.
		check.setOnCheckedChangeListener(null);
		if (inviteMode > 0 && !fixedRow && person.getUserId() != null) {
			check.setVisibility(View.VISIBLE);
			boolean member = inviteMode == 2 && memberSet.contains(person.getUserId());
			check.setEnabled(!member);
			// Members are ticked before the listener is attached, so they show as checked without
			// ever entering selectedIds.
			check.setChecked(member || selectedIds.contains(person.getUserId()));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					person.setChecked(checked);
					if (checked) {
						selectedIds.add(person.getUserId());
					} else {
						selectedIds.remove(person.getUserId());
					}
				}
			});
		} else {
			check.setVisibility(View.GONE);
		}
		return convertView;
	}
}
