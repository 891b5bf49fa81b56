package com.elmeria.questdroid.ui.adapter;

import android.view.View;

import com.elmeria.questdroid.ui.fragment.ContestDetailFragment;
import com.squareup.picasso.Callback;

/**
 * Both callbacks hide the spinner, so it stops whichever way the image load ends.
 */
class PhotoListAdapter$2 implements Callback
{
	final PhotoListAdapter adapter;
	final ContestDetailFragment.ContestDetailItem item;
	
	PhotoListAdapter$2(PhotoListAdapter adapter, ContestDetailFragment.ContestDetailItem item)
	{
		super();
		this.adapter = adapter;
		this.item = item;
	}


	@Override
	public void onSuccess()
	{
		item.progress.setVisibility(View.GONE);
	}


	@Override
	public void onError()
	{
		item.progress.setVisibility(View.GONE);
	}
}
