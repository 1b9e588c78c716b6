/*
 * Carries fetched purchases to the UI thread, where run puts them into the list view through the
 * activity's updateSkuList; retrievePurchases creates it.
 */
package com.valdaren.android.cards.common;

import android.widget.ListView;

import java.util.ArrayList;

class SkuListRefreshRunnableB implements Runnable {
	final MainActivity activity;
	final ListView listView;
	final ArrayList skus;
	
	SkuListRefreshRunnableB(MainActivity activity, ListView listView, ArrayList skus)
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
