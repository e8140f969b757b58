/*
 * Shows the phone's contact numbers in a list and returns the one tapped. onCreate builds the list
 * and its click handler, then either loads the contacts at once or asks for READ_CONTACTS.
 * onRequestPermissionsResult loads them on grant, or closes the screen with a toast on refusal.
 * loadContacts keeps the query's Cursor in a field that both the list adapter and the click
 * handler read, and onDestroy closes it.
 */
package com.calnovan.client.business.guard.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.guard.bean.Contacts;
import com.calnovan.client.framework.toast.CustomToast;

/**
 * Picks a phone number from the phone's contacts. The result carries the choice as a Contacts
 * extra "contact" (name and number).
 */
public class ContactsActivity extends BaseActivity {
    /**
     * Tags the permission request so onRequestPermissionsResult acts only on its own answer.
     */
    private static final int REQUEST_READ_CONTACTS = 1;

    private ListView listView;
    /**
     * Shared by the adapter and the click handler. It stays null until contacts load and is closed
     * in onDestroy.
     */
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        addContentView(listView);
        getContentView().showHeadView();
        getContentView().setTitle("选择联系人");
        getContentView().getRightBtn().setVisibility(View.INVISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions match cursor rows because the adapter is built on this same
                // cursor, so moving to the tapped position selects that row.
                cursor.moveToPosition(position);
                Contacts contacts = new Contacts();
                // Columns are looked up by name, and getColumnIndexOrThrow throws if the
                // projection in loadContacts lacks them, so the two must stay in step.
                contacts.name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                contacts.number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Only a tap sets RESULT_OK with the extra. Leaving by back keeps the default
                // canceled result, so callers must check the result code.
                setResult(RESULT_OK, new Intent().putExtra("contact", contacts));
                finish();
            }
        });

        // Loads at once when the permission is already held; otherwise the list stays empty until
        // the answer arrives.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_CONTACTS) {
            // An empty grantResults means the request was interrupted, and it is treated like a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                // Without the permission nothing can be listed, so the screen closes instead of
                // staying empty.
                CustomToast.makeText(this, "没有读取通讯录的权限", 0L).show();
                finish();
            }
        }
    }

    /**
     * One row per phone number, by name.
     */
    private void loadContacts() {
        // _ID is in the projection because CursorAdapter needs an _id column. Sorting by display
        // name keeps rows alphabetical, and a contact with two numbers appears as two rows.
        cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // Flag 0 turns off automatic requery, so the list does not follow contact changes while it
        // is open.
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor is null when permission was refused and loadContacts never ran.
        if (cursor != null) {
            cursor.close();
        }
    }
}
