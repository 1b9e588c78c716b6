/*
 * Consumes the product picked in the activity's list on a background thread, and the activity then
 * refreshes the given list with the purchases fetched afterwards; with nothing picked a tap does
 * nothing.
 */
package com.valdaren.android.cards.common;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

class ConsumeClickListener implements View.OnClickListener {
	final MainActivity activity;
	final ListView listView;
	
	ConsumeClickListener(MainActivity activity, ListView lv)
	{
		this.activity = activity;
		this.listView = lv;
	}
	
	@Override
	public void onClick(View v) {
		
		if (activity.selectedSkuDetail != null) {
			AsyncTask.execute(new Runnable() {
				
				public void run() {
					activity.consumePurchase("com.buongiorno.android.billingtest.trivialdrivesample.huawei", activity.selectedSkuDetail.title, activity.selectedSkuDetail.productId, listView);
				}
			});
		}
	}
}
