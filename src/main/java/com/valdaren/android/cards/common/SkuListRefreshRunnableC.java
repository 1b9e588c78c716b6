/*
 * Carries purchases fetched after a consume to the UI thread, where run puts them into the list
 * view through updateSkuList; consumePurchase creates it.
 */
package com.valdaren.android.cards.common;

import android.widget.ListView;

import java.util.ArrayList;

class SkuListRefreshRunnableC implements Runnable {
	final MainActivity activity;
	final ListView listView;
	final ArrayList skus;
	
	SkuListRefreshRunnableC(MainActivity activity, ListView listView, ArrayList skus)
	{
		this.activity = activity;
		this.listView = listView;
		this.skus = skus;
	}
	
	@Override
	public void run() {
		activity.updateSkuList(listView, skus);
	}
}
