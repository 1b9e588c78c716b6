/*
 * Fetches product details for the fixed test package on a background thread when tapped; the
 * activity then shows them in the given list on the UI thread.
 */
package com.valdaren.android.cards.common;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

class SkuDetailsClickListener implements View.OnClickListener {
	final MainActivity activity;
	final ListView listView;
	
	SkuDetailsClickListener(MainActivity activity, ListView listView)
	{
		this.activity = activity;
		this.listView = listView;
	}
	
	@Override
	public void onClick(View v) {
		
		AsyncTask.execute(new Runnable() {
			
			public void run() {
		    	activity.retriveSkuDetails("com.buongiorno.android.billingtest.trivialdrivesample.huawei", listView);
			}
		});
	}
}
