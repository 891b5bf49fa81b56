package com.elmeria.questdroid.ui.fragment;

import com.elmeria.questdroid.model.response.RewardResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

 class ProfileFragment$6
    implements Callback<RewardResponse>
{
  final ProfileFragment fragment;
  
  ProfileFragment$6(ProfileFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void success(RewardResponse rewardResponse, Response response)
  {
    onRewardsLoaded(rewardResponse, response);
  }
  
  public void onRewardsLoaded(RewardResponse rewardResponse, Response response)
  {
    // An incomplete response leaves the page and the list unchanged but still clears the flag.
    if ((rewardResponse != null) && (rewardResponse.meta != null) && (rewardResponse.content != null))
    {
      // This meta drives the next page number and the last-page check while scrolling.
      this.fragment.rewardPage = rewardResponse.meta;
      this.fragment.adapter.addRewards(rewardResponse.content);
    }
    this.fragment.loadingRewards = false;
  }
  
  @Override
  public void failure(RetrofitError error)
  {
    // A silent failure; clearing the flag lets the next scroll retry.
    this.fragment.loadingRewards = false;
  }
}
