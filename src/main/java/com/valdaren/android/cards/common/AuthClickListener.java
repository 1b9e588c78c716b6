/*
 * Starts the billing sign-in with the activity's authContext on a background thread each time the
 * sign-in button is tapped, so the tap never blocks the UI thread.
 */
package com.valdaren.android.cards.common;

import android.os.AsyncTask;
import android.view.View;

import com.buongiorno.wrapper.billing.BillingHelper;

class AuthClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	AuthClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		AsyncTask.execute(new Runnable() {
			
			public void run() {
		    	try {
					BillingHelper.doAuthActions(activity.authContext);
				} catch (Exception e) {
				}
			}
		});
	}
}
