/*
 * Empty content view: buildContent adds nothing, and the constructor passes null to UmpBaseView.
 */
package com.dallanex.quickpay.layout;

import android.widget.LinearLayout;

public class UmpMainView extends UmpBaseView {
	@Override
	protected void buildContent(LinearLayout contentLayout) {
	}

	protected UmpMainView() {
		super(null);
	}

}
