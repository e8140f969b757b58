/*
 * Shows the user's custody account details with most characters masked. The data comes from the
 * string array extra "userInfoMsg": index 0 is the bank name, 1 the card number, 2 the bound
 * phone, 3 the name, 4 the ID number and 5 the phone. No request results are handled, since
 * onSuccess and onFailure are left empty.
 */
package com.calnovan.client.view.p2p.CashValue.activity;

import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.base.NetWorkActivity;

public class P2pBankFundCollcatiobnOpenUserActivity extends NetWorkActivity {
	@ViewInject(R.id.user_name)
	private TextView userName;
	@ViewInject(R.id.item_bank_name)
	private TextView bankName;
	@ViewInject(R.id.item_bank_num)
	private TextView bankCardNum;
	@ViewInject(R.id.bindis_phone)
	private TextView phoneBankNum;
	@ViewInject(R.id.indentify_num)
	private TextView indentifyNum;
	@ViewInject(R.id.phone_num_tv)
	private TextView phoneNum;
	@Override
	protected int setView() {
		return R.layout.p2p_bankfundcollcatiobnopenuser_activity;
	}

	@Override
	protected <T> void onSuccess(String where1, int where2, T ret) {
		
	}

	@Override
	protected void onFailure(String where1, int where2) {
		
	}

	@Override
	protected void setupData() {
		setGLeft(true, R.drawable.btn_back);
		setGCenter(true, "资金托管账户");
		String[] userInfoMsg = getIntent().getStringArrayExtra("userInfoMsg");//userinfo
		// Keeps only the first character of the name. A name shorter than three characters gets
		// one star and longer names get two, so a four-character name shows as its first character
		// plus "**". The name must be non-empty or substring throws.
		String userXing = userInfoMsg[3].substring(0, 1);
		String userning;
		if (userInfoMsg[3].length()<3) {
			userning = userXing+"*";
		}else {
			userning = userXing+"**";
		}
		String indentiNumber = userInfoMsg[4]; 
		String zhongjian = "*********";
	    // Keeps the first 8 characters and the last one around nine stars, so an 18-character ID
	    // stays 18 characters long. The ID must have at least 8 characters.
	    String indentiNumberBar = indentiNumber.substring(0,8)+zhongjian+indentiNumber.substring(indentiNumber.length()-1);
	    // The card shows only its last 4 digits after 15 stars. The phones keep their first 3 and
	    // last 4 digits around four stars, so an 11-digit number stays 11 characters.
	    String bankNum = "***************"+userInfoMsg[1].substring(userInfoMsg[1].length()-4);
		String bindPhoneNum = userInfoMsg[2].substring(0, 3)+"****"+userInfoMsg[2].substring(userInfoMsg[2].length()-4);
		String phonNum = userInfoMsg[5].substring(0, 3)+"****"+userInfoMsg[5].substring(userInfoMsg[5].length()-4);
		bankName.setText(userInfoMsg[0]);
		bankCardNum.setText(bankNum);
		phoneBankNum.setText(bindPhoneNum);
		userName.setText(userning);
		indentifyNum.setText(indentiNumberBar);
		phoneNum.setText(phonNum);
	}

}
