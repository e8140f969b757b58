/*
 * Collects up to ten customer contacts, each a name and an 11-digit phone, for one listing and
 * submits them as a recommendation. The listing arrives as a serialized "housebean" extra.
 * Contacts come from the add button, from the contact picker screen via onActivityResult, or from
 * the fields still filled in when submit is pressed. The shared contacts list backs
 * ContactAdapter, so every change to it is followed by notifyDataSetChanged and a ListViewHelper
 * height update.
 */
package com.calnovan.client.view.apartment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.NewHouseBean;
import com.calnovan.client.bean.NewHouseContacts;
import com.calnovan.client.bean.NewHouseRecommentBean;

import java.util.ArrayList;

import unnamed.NewHouseApi;
import unnamed.ApiRequest;
import unnamed.ConfirmDialogHelper;
import unnamed.HouseDictionary;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ListViewHelper;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * 直接推荐页面
 */
public class NewHouseRecommendActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = NewHouseRecommendActivity.class
			.getSimpleName();
	private ViewFinder viewHolder;
	private EditText nameInput, phoneInput;
	private TextView submitButton;
	private ListView contactList;
	private LayoutInflater inflater;
	private ContactAdapter contactAdapter;
	private NewHouseBean.HouseList house;
	/**
	 * Mutated in place by add, delete, the picker result and submit; ContactAdapter reads it
	 * directly.
	 */
	public ArrayList<NewHouseContacts> contacts = new ArrayList<NewHouseContacts>();
	/**
	 * Counts phone matches during the submit-time merge and is reset to 0 after each check, so the
	 * next submit starts clean.
	 */
	private int duplicateCount = 0;
	private ImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_house_recomment);
		viewHolder = new ViewFinder(this);
		imageOptions = ImageLoader.createOptions(R.drawable.new_house_default, new boolean[0]);
		inflater = LayoutInflater.from(this);
		initViews();
	}

	private void initViews() {
		viewHolder.find(R.id.base_back).setOnClickListener(this);
		viewHolder.find(R.id.base_title_text).setText("推荐客户");
		house = (NewHouseBean.HouseList) getIntent().getSerializableExtra("housebean");
		// Without a housebean extra the header keeps its layout defaults, and submit never sends
		// because it requires house to be non-null.
		if (null != house) {
			viewHolder.find(R.id.new_house_recomment_title).setText(house.housetitle);
			viewHolder.find(R.id.new_house_recomment_area).setText(house.floorArea);
			viewHolder.find(R.id.new_house_recomment_pay).setText(house.hireGold);

			ImageLoader.display(viewHolder.find(R.id.new_house_recomment_image),
					house.imgurl, imageOptions, new boolean[0]);
		}
		contactAdapter = new ContactAdapter();
		contactList = (ListView) viewHolder.find(R.id.listview_recommend_contact).getView();
		contactList.setAdapter(contactAdapter);
		viewHolder.find(R.id.new_house_recomment_add).setOnClickListener(this);
		nameInput = (EditText) viewHolder.find(R.id.new_house_recomment_name).getView();
		phoneInput = (EditText) viewHolder.find(R.id.new_house_recomment_phone).getView();
		viewHolder.find(R.id.new_house_recomment_contact_book).setOnClickListener(this);
		submitButton = (TextView) viewHolder.find(R.id.submit).getView();
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			finish();
			break;
		case R.id.submit:
			String phone = phoneInput.getText().toString().trim();
			String name = nameInput.getText().toString().trim();
			// Field validation runs only while no contact has been added, since the typed fields
			// are then the only candidate; once the list has entries, empty or partial input is
			// simply not merged.
			if (contacts != null && contacts.size() == 0) {// 列表不存在元素
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else if (phone.length() != 11) {
					Toast.makeText(this, "电话号码格式错误", Toast.LENGTH_SHORT).show();
					return;
				} else if (!HouseDictionary.isPhoneNumber(phone)) {
					Toast.makeText(this, "电话号码格式错误", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(name)) {
					Toast.makeText(this, "名字不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Merges the typed contact before sending if both fields are filled and fewer than 10
			// are listed. Example: the list holds two contacts and the typed phone equals the
			// second one's number, so duplicateCount becomes 1 and the contact is not added again.
			if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(name)
					&& contacts != null && contacts.size() < 10) {
				NewHouseContacts contact = new NewHouseContacts();
				contact.setName(name);
				contact.setNumber(phone);
				if (contacts != null && contacts.size() > 0) {
					for (int i = 0; i < contacts.size(); i++) {
						NewHouseContacts newHouseContact = contacts.get(i);
						String number = newHouseContact.getNumber();
						if (phone.equals(number)) {
							duplicateCount += 1;
						}
					}
				}
				if (duplicateCount == 0) {
					contacts.add(contact);
					contactAdapter.notifyDataSetChanged();
					ListViewHelper.updateHeight(contactList);
				}
				duplicateCount = 0;
			}
			// A request is made only when there is at least one contact and a listing to
			// recommend.
			if (contacts != null && contacts.size() > 0 && house != null) {
				final LoadingDialog loadingDialog = LoadingDialog
						.show(NewHouseRecommendActivity.this);
				ApiRequest<NewHouseRecommentBean> request = NewHouseApi.recommendCustomers(
						contacts, "YOUR_TENANT_ID", house.houseid);
				request.setCallback(new ResponseCallback() {

					@Override
					public void callback(String url, Object object,
							ResponseStatus status) {
						onRecommendResult(url, (NewHouseRecommentBean) object, status);
					}

					public void onRecommendResult(String url,
							NewHouseRecommentBean object, ResponseStatus status) {
						loadingDialog.cancel();
						// Re-enabled on every callback, aborted ones included, undoing the
						// setClickable(false) done right after execute.
						submitButton.setClickable(true);
						if (this.getAbort() || result == null) {
							return;
						}
						int code = status.getCode();
						if (code == 200) {
							// Result "1" means the request was processed; each rejected contact
							// then appears as a "name   reason" line in a dialog and the screen
							// stays open.
							if ("1".equals(object.result)) {
								ArrayList<NewHouseRecommentBean.FailureList> failureList = object.data.failureList;
								if (failureList != null && failureList.size() > 0) {
									ArrayList<String> failures = new ArrayList<String>();
									for (NewHouseRecommentBean.FailureList list : failureList) {
										failures.add(list.failureName + "        "
												+ list.failureReason);
									}
									ConfirmDialogHelper.show(
											NewHouseRecommendActivity.this,
											failures, 1, new ConfirmDialogHelper.OnItemSelectedListener() {

												@Override
												public void onItemSelected(String value,
														int position) {
												}
											});
								} else {// 失败列表为空即推荐成功
									ToastUtil.show(NewHouseRecommendActivity.this,
											"推荐成功");
									finish();
								}
							} else {
								// Any other result shows the server's message and keeps the list
								// for another try.
								ToastUtil.show(NewHouseRecommendActivity.this,
										object.message);
							}
						}
					}
				});
				request.execute(viewHolder, new long[] { -1 });
				submitButton.setClickable(false);
			}
			break;
		case R.id.new_house_recomment_contact_book:
			Intent intent = new Intent();
			intent.setClass(this, NewHouseSearchContactActivity.class);
			if (contacts != null) {
				// Passes the current list so the picker can show which contacts are already
				// chosen.
				intent.putExtra("selected", contacts);
			}
			startActivityForResult(intent, 1);
			break;
		case R.id.new_house_recomment_add:
			// The add button refuses an 11th contact; the submit path keeps the same cap with its
			// size < 10 check.
			if (contacts != null && contacts.size() >= 10) {// 最多只能有10个人
				Toast.makeText(this, "最多可推荐10人", Toast.LENGTH_SHORT).show();
				return;
			}
			String number = phoneInput.getText().toString().trim();
			String username = nameInput.getText().toString().trim();
			if (TextUtils.isEmpty(number)) {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
				return;
			} else if (number.length() != 11) {
				Toast.makeText(this, "电话号码格式错误", Toast.LENGTH_SHORT).show();
				return;
			} else if (!HouseDictionary.isPhoneNumber(number)) {
				Toast.makeText(this, "电话号码格式错误", Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(username)) {
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			// Here a duplicate number is reported to the user, whereas submit skips it silently.
			if (contacts != null && contacts.size() > 0) {
				for (int i = 0; i < contacts.size(); i++) {
					NewHouseContacts newHouseContact = contacts.get(i);
					String tel = newHouseContact.getNumber();
					if (number.equals(tel)) {
						Toast.makeText(this, "此号码已添加", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}
			}
			NewHouseContacts contact = new NewHouseContacts();
			contact.setName(username);
			contact.setNumber(number);
			contacts.add(contact);
			contactAdapter.notifyDataSetChanged();
			ListViewHelper.updateHeight(contactList);
			nameInput.setText("");
			phoneInput.setText("");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the contact picker launch; only a confirmed result with data
		// replaces the list.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<NewHouseContacts> contactArray = (ArrayList<NewHouseContacts>) data
					.getSerializableExtra("contact");

			// The returned "contact" list replaces the current one entirely, so hand-added
			// contacts remain only if the picker returned them.
			contacts.clear();
			contacts.addAll(contactArray);

			contactAdapter.notifyDataSetChanged();

			ListViewHelper.updateHeight(contactList);
		}
	}

	class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_new_house_recommend_contact_list, null);
			TextView tv_name = (TextView) view.findViewById(R.id.item_new_house_recomment_name);
			TextView tv_tel = (TextView) view.findViewById(R.id.item_new_house_recomment_contact);
			View iv_delete = view.findViewById(R.id.new_house_recomment_delete);
			NewHouseContacts contact = contacts.get(position);
			String name = contact.getName();
			String tel = contact.getNumber();
			tv_name.setText(name);
			tv_tel.setText(tel);

			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured when the row is bound; notifyDataSetChanged rebuilds
					// every row, so each delete button then holds its new index.
					contacts.remove(position);
					ContactAdapter.this.notifyDataSetChanged();

					ListViewHelper.updateHeight(contactList);
				}
			});

			return view;
		}

	}
}
