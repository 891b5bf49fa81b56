package com.elmeria.questdroid.ui.fragment;

import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.response.QuestResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ProfileFragment$5
        implements Callback<QuestResponse>
{
    final ProfileFragment fragment;

    ProfileFragment$5(ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void success(QuestResponse questResponse, Response response)
    {
        onQuestsLoaded(questResponse, response);
    }

    public void onQuestsLoaded(QuestResponse questResponse, Response response)
    {
        // Needs the response, its meta and its content all present.
        if ((questResponse != null) && (questResponse.meta != null) && (questResponse.content != null))
        {
            this.fragment.questPage = questResponse.meta;
            this.fragment.adapter.addQuests(questResponse.content);
        }
        else
        {
            // An incomplete response is handled as a failure, with a null error passed on.
            failure(null);
        }
        // Cleared on both paths.
        this.fragment.loadingQuests = false;
    }

    @Override
    public void failure(RetrofitError error)
    {
        this.fragment.loadingQuests = false;
        // Unlike the photo and reward lists, quest failures show an error.
        App.showError(this.fragment.getActivity(), null, error);
    }
}
