/*
 * Shows the device's phone contacts as a letter-indexed list and lets the user tick up to ten,
 * then hands the ticked ones back to the caller. onCreate reads the caller's current picks,
 * queries phone rows sorted by sort key, and adds one NewHouseContacts per row. Rows whose
 * normalized number matches a current pick start ticked. The same cursor feeds an AlphabetIndexer
 * that the adapter, the list and the side index bar all share, so list positions and cursor rows
 * must stay aligned one-to-one. Row taps keep contacts and selectedContacts in step.
 */
package com.calnovan.client.view.apartment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.NewHouseContacts;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ContactListAdapter;

public class NewHouseSearchContactActivity extends Activity implements View.OnClickListener{
	private ContactListAdapter adapter; 
	private ListView contactList;
	private RelativeLayout letterOverlay;
	private TextView overlayText;
	private TextView indexBar;
	private List<NewHouseContacts> contacts = new ArrayList<NewHouseContacts>();
	/**
	 * Section 0 is '#', which gathers keys not starting with A–Z and matches toSortKey's fallback.
	 * These 27 characters are the sections used by both the indexer and the index bar.
	 */
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private AlphabetIndexer indexer;
	private int firstVisiblePosition = 0;
	/**
	 * Seeded from the caller's list and capped at ten by the item click handler. Deselecting
	 * removes an entry by phone number, not by object identity.
	 */
	private ArrayList<NewHouseContacts> selectedContacts = new  ArrayList<NewHouseContacts>();
	private TextView addButton;
	private int selectedCount = 0;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_house_search_contacts);
		// The launching Intent must carry a "selected" list, which may be empty. It is added to
		// selectedContacts as is.
		ArrayList<NewHouseContacts> dataList = (ArrayList<NewHouseContacts>) getIntent().getSerializableExtra("selected");
		selectedContacts.addAll(dataList);
		selectedCount = selectedContacts.size();
		findViewById(R.id.img_back).setOnClickListener(this);
		addButton = (TextView) findViewById(R.id.tv_title_right);
		addButton.setOnClickListener(this);
		addButton.setText("已添加 ("+selectedCount+"人)");
		adapter = new ContactListAdapter(this, R.layout.layout_new_customers_contacts_items, contacts);
		//添加索引悬浮框
		letterOverlay = (RelativeLayout)findViewById(R.id.letter_overlay);
		overlayText = (TextView)findViewById(R.id.overlay_text);
		//添加索引
		indexBar = (TextView)findViewById(R.id.txtAlpha);
		contactList = (ListView)findViewById(R.id.contact_listview);
		Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// Each row is one phone number, so a contact with several numbers becomes several entries.
		// AlphabetIndexer relies on the ordering by SORT_KEY_PRIMARY.
		Cursor cursor = getContentResolver().query(phoneUri,
        new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        },
        null,      
        null,
       ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
		
		if (cursor.moveToFirst()) {	                
		            do{
		                	String name = cursor.getString(0);
		                	String sortKey = cursor.getString(1);
		                	String firstLetter = toSortKey(sortKey);
		                	String phone = normalizePhone(cursor.getString(2));
		                	NewHouseContacts ch = new NewHouseContacts();
		                	ch.setName(name);
		                	ch.setSortKey(firstLetter);
		                	ch.setNumber(phone);
		                	
		                	// A row starts ticked only when its normalized number equals a number
		                	// in the caller's list, so those numbers must be normalized the same
		                	// way to match.
		                	for (int i = 0; i < selectedContacts.size(); i++) {
								NewHouseContacts sc = selectedContacts.get(i);
								String scNum = sc.getNumber();
								if (phone.equals(scNum)) {
									ch.setSelect(true);
									break;
								}
		                	}
		                	contacts.add(ch);	                	
		                }while(cursor.moveToNext());		            
		 }
		
		// The cursor stays open and is tied to the activity lifecycle because the indexer reads it
		// on every section lookup.
		startManagingCursor(cursor);
		indexer = new AlphabetIndexer(cursor, 1, alphabet);
		adapter.setIndexer(indexer);
		// The list and index bar are wired only when at least one phone row exists.
		if(contacts.size()>0){
			setupList();
			setupIndexBar();
		}
	}
	
	private void setupList(){
		  //设置adapter
		  contactList.setAdapter(adapter);
		  //设置ListView的滑动事件
		  contactList.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				int nowFirstVisibleSection = indexer.getSectionForPosition(firstVisibleItem);
                int nextSectionPosition = indexer.getPositionForSection(nowFirstVisibleSection+1);
                firstVisiblePosition = firstVisibleItem;
            }
			  
		  });
		  //设置listView的单击事件
		  contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	             	if(contacts!=null&&contacts.size()>0){
	             		NewHouseContacts contact = contacts.get(position);
	             		boolean isSelected = contact.isSelect();
	             		// A ticked row is always unticked. An unticked row is ticked only while
	             		// fewer than ten are selected; otherwise a toast reports the limit and
	             		// nothing changes.
	             		if(isSelected){
	             			contact.setSelect(!isSelected);
	             			contacts.set(position, contact);
	             			adapter.notifyDataSetChanged();
	     					// Removes the first selected entry whose number equals this row's.
	     					// Entries with empty numbers are skipped.
	     					for (int i = 0; i < selectedContacts.size(); i++) {
	     						NewHouseContacts sc = selectedContacts.get(i);
	     						String sts = sc.getNumber();
	     						if (TextUtils.isEmpty(sts)) {
	     							continue;
	     						}
	     						if (sts.equals(contact.getNumber())) {
	     							selectedContacts.remove(i);
	     							break;
	     						}
	     					}  
	             		}else{
	             			if(selectedContacts!=null&&selectedContacts.size()<10){
	             				contact.setSelect(!isSelected);
		             			contacts.set(position, contact);
		             			adapter.notifyDataSetChanged();
	                 			selectedContacts.add(contact);
	                 		} else {
	                            Toast.makeText(NewHouseSearchContactActivity.this, "最多可选10人", Toast.LENGTH_SHORT).show();
	                        }
	             		}

	             		// Shows the new count, e.g. "已添加  (3人)", or clears the label once nothing
	             		// is selected.
	             		if (selectedContacts.size()>0) {
							addButton.setText("已添加  (" + selectedContacts.size() + "人)");
						}else{
							addButton.setText("");
						}
	             		
	             	}
	            }
	        });
	}
	//设置右侧索引
	private void setupIndexBar() {
	  indexBar.setOnTouchListener(new View.OnTouchListener() {

	  @Override
	  public boolean onTouch(View v, MotionEvent event) {
		  
	  // Each of the 27 characters takes 1/27 of the bar's height. Example: y = 110 on a 540-pixel
	  // bar gives 0.2037 / 0.037037 ≈ 5.5, truncated to 5, which is 'E'. Touches beyond either end
	  // clamp to '#' or 'Z'.
	  float y = event.getY();
	  float textViewHeight = indexBar.getHeight();
	  // 每个字母所占的高度比例
	  float every1 = 0.037037037F;

	  int special = (int)((y/textViewHeight)/(float)1/(every1));
	  int sectionIndex;
	  if (special < 0){
		  sectionIndex = 0;
	  }else if(special > alphabet.length() - 1){
		  sectionIndex = alphabet.length() - 1;
	  }else{
		  sectionIndex = special;
	  }

	  String sectionText = String.valueOf(alphabet.charAt(sectionIndex));
	  int position = indexer.getPositionForSection(sectionIndex);

	  // DOWN highlights the bar, shows the overlay letter and jumps the list. MOVE updates the
	  // letter and the position. Any other action, such as UP or CANCEL, restores the background
	  // and hides the overlay.
	  switch(event.getAction()){
	 
	  case MotionEvent.ACTION_DOWN:
	  indexBar.setBackgroundResource(R.drawable.indexbar_shape_bg);
	  contactList.setSelection(position);
	  letterOverlay.setVisibility(View.VISIBLE);
	  overlayText.setText(sectionText);
	  break;
	  case MotionEvent.ACTION_MOVE:
	  overlayText.setText(sectionText);
	  contactList.setSelection(position);
	  break;

	  default:
	  indexBar.setBackgroundResource(R.drawable.listview_index_press_shape_bg);
	  letterOverlay.setVisibility(View.GONE);
	  }
	  // Consuming the event is what lets the bar keep receiving MOVE and UP after DOWN.
	  return true;
	  }
	  });
	}
	
	/**
	 * Takes the uppercased first character of the sort key, e.g. "zhang" gives "Z", or "#" when
	 * that character is not A–Z. The key must be non-empty.
	 */
	private String toSortKey(String sortKeyString) {
		int height = indexBar.getHeight();
		sortKeyString = sortKeyString.substring(0,1).toUpperCase();
		if(!(sortKeyString.matches("[A-Z]"))){
			sortKeyString = "#";
		}
		return sortKeyString;
	}
	
	/**
	 * Removes whitespace, every "+86" and every hyphen so numbers compare equal across formats.
	 * For example, "+86 123-4567" becomes "1234567", and null gives "".
	 */
	public static String normalizePhone(String str) {
		  if(str == null){
		    return "";
		  }
		  String dest = "";
		  String sn = "+86";
		  
		  Pattern p = Pattern.compile("\\s*|\t|\r|\n|");
		  Matcher m = p.matcher(str);
		  dest = m.replaceAll("");
		  if(dest.contains(sn)){
		    dest = dest.replace(sn, "");
		  }
		  if(dest.contains("-")){
		    dest = dest.replace("-", "");
		  }
		  return dest;
	}
	
	@Override
	public void onClick(View arg0) {
		// Back closes without setting a result. The title button returns selectedContacts under
		// "contact" with RESULT_OK.
		switch (arg0.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_title_right:
			Intent intent = new Intent();
			intent.putExtra("contact", selectedContacts);
			setResult(Activity.RESULT_OK,intent);
			finish();
			break;

		default:
			break;
		}
	}
}
