package com.elmeria.questdroid.ui.adapter;

import android.app.Activity;

import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Vote;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.provider.bus.CoinUpdateEvent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PhotoListAdapter$4 implements Callback<Vote>
{
	final PhotoListAdapter adapter;
	
	PhotoListAdapter$4(PhotoListAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}


	@Override
	public void success(Vote vote, Response response)
	{
		handleVote(vote, response);
	}


	public void handleVote(Vote vote, Response response)
	{
		// Only a first vote on a photo earns a coin; re-rating does not. The updated count is
		// published so other screens can refresh.
		if (vote != null && vote.isNewVote) {
            adapter.coins += 1;
            //publish the new coin count
            BusProvider.getBus().post(new CoinUpdateEvent(adapter.coins));
        }

        // Recorded on every successful response, including re-rates and a null vote.
        App.getInstance().mixpanel.getPeople().increment("Rate Photo", 1.0);
	}


	@Override
	public void failure(RetrofitError error)
	{
		// The adapter's context must be an Activity for this cast.
		App.showError((Activity) adapter.getContext(), null, error);
	}		
}
