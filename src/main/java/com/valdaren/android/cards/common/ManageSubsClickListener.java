/*
 * Opens the store's subscription page through the activity when the manage-subscriptions button is
 * tapped.
 */
package com.valdaren.android.cards.common;

import android.view.View;

class ManageSubsClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	ManageSubsClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
    	
		activity.manageSubs();
	}
}
