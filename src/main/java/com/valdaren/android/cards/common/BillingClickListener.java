/*
 * Opens the billing purchase screen for the product picked in the activity's list; taps do nothing
 * while no product has been picked.
 */
package com.valdaren.android.cards.common;

import android.content.Intent;
import android.view.View;

import com.buongiorno.wrapper.MainApplication;
import com.buongiorno.wrapper.StartActivity;
import com.buongiorno.wrapper.billing.BillingActivity_;
import com.buongiorno.wrapper.billing.BillingHelper;

class BillingClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	BillingClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		if (activity.selectedSkuDetail != null) {
		
			final Intent i = new Intent(MainApplication.context, BillingActivity_.class);
			
			// The selected product's id and type go to the billing helper before the purchase
			// screen is started with request code 0.
			BillingHelper.setInfo(3, "com.buongiorno.android.billingtest.trivialdrivesample.huawei", activity.selectedSkuDetail.productId, activity.selectedSkuDetail.type, "d3v3l0p3r");
			StartActivity.startActivityForResult(activity, i, 0);
		}
	}
}
