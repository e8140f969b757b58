/*
 * Hosts a two-tab library screen in which a radio group switches between a bookrack fragment and
 * an already-borrowed fragment, both placed in the same content container. onCreate recovers any
 * fragments the fragment manager already holds under their tags, wires the views, and then shows
 * the first tab. Every tab change goes through switchTab. It hides both fragments, adds or shows
 * the chosen one in a single transaction, and slides a half-screen-wide indicator to the chosen
 * tab's half.
 */
package com.calnovan.client.view.o2o;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;

import unnamed.ViewFinder;

public class O2oLibraryActivity extends FragmentActivity {

    private ViewFinder viewHolder;

    private O2oLibraryBookrackFragment bookrackFragment;// "书架"界面
    private O2oLibraryAlreadyBorrowFragment alreadyBorrowFragment;// "已借"界面
    private FragmentManager fragmentManager;
    private RadioGroup tabGroup;
    private ListView listView;// 列表

    private View indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_library_list_activity);
        viewHolder = new ViewFinder(this);
        fragmentManager = getSupportFragmentManager();
        // Looking the fragments up by tag before the first switchTab lets a recreated activity
        // reuse the fragments the fragment manager restored. Without it, switchTab would see null
        // fields and add a second copy under the same tag.
        bookrackFragment = (O2oLibraryBookrackFragment) fragmentManager.findFragmentByTag("bookrack");
        alreadyBorrowFragment = (O2oLibraryAlreadyBorrowFragment) fragmentManager.findFragmentByTag("alreadyBorrow");
        initViews();

        viewHolder.find(R.id.o2o_list_tab_1).text("书架");
        viewHolder.find(R.id.o2o_list_tab_2).text("已借");
        viewHolder.find(R.id.o2o_title_text).text("图书馆");
        switchTab(0);
    }

    private void initViews() {
        tabGroup = (RadioGroup) viewHolder.find(R.id.o2o_list_tab_layout_id).getView();
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.o2o_list_tab_1:
                        switchTab(0);
                        break;
                    case R.id.o2o_list_tab_2:
                        switchTab(1);
                        break;
                }
            }
        });
        indicator = viewHolder.find(R.id.o2o_indicator).getView();
        // The indicator is half the screen wide and 5 pixels high, matching two equal tabs; on a
        // 1080-pixel-wide screen it is 540 wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MainApplication.screenWidth / 2, 5);
        indicator.setLayoutParams(params);

        listView = (ListView) viewHolder.find(R.id.o2o_list).getView();

        viewHolder.find(R.id.public_list_back).clicked(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void switchTab(int tabIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        TranslateAnimation translate = null;
        // Hiding both fragments first means only the chosen one is visible once the transaction
        // commits, whichever tab was showing before.
        hideFragments(transaction);
        switch (tabIndex) {
            case 0:
                if (bookrackFragment == null) {
                    bookrackFragment = new O2oLibraryBookrackFragment();
                    transaction.add(R.id.content_layout, bookrackFragment, "bookrack");
                } else {
                    transaction.show(bookrackFragment);
                }
                // Slides from an offset of screenWidth/2 back to 0, so with a 1080-pixel screen
                // the indicator moves from x 540 to the left half.
                translate = new TranslateAnimation(MainApplication.screenWidth / 2, 0, 0, 0);
                break;
            case 1:
                if (alreadyBorrowFragment == null) {
                    alreadyBorrowFragment = new O2oLibraryAlreadyBorrowFragment();
                    transaction.add(R.id.content_layout, alreadyBorrowFragment, "alreadyBorrow");
                } else {
                    transaction.show(alreadyBorrowFragment);
                }
                // The reverse move, from 0 to screenWidth/2, puts the indicator over the right
                // half for the second tab.
                translate = new TranslateAnimation(0, MainApplication.screenWidth / 2, 0, 0);
                break;
        }
        // A translate animation does not move the view's layout position, so fill-after keeps the
        // indicator drawn at its end offset. Without it the indicator would snap back to the left
        // edge after the 300 ms run.
        translate.setFillAfter(true);
        translate.setDuration(300);
        indicator.startAnimation(translate);
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (alreadyBorrowFragment != null) {
            transaction.hide(alreadyBorrowFragment);
        }
        if (bookrackFragment != null) {
            transaction.hide(bookrackFragment);
        }
    }

}
