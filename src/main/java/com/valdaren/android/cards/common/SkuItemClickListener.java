/*
 * Records the tapped list entry as the activity's selected product and marks its row selected; the
 * buy and consume buttons act on that selection.
 */
package com.valdaren.android.cards.common;

import android.view.View;
import android.widget.AdapterView;

import com.buongiorno.wrapper.billing.SkuDetail;

class SkuItemClickListener implements AdapterView.OnItemClickListener {
	
	final MainActivity activity;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		v.setSelected(true);
		activity.selectedSkuDetail = (SkuDetail)parent.getItemAtPosition(index);
	}
   
	SkuItemClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
}
