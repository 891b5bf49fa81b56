package com.elmeria.questdroid.ui.adapter;

import android.widget.RatingBar;

import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.model.entity.Vote;

import java.math.BigDecimal;

class PhotoListAdapter$3 implements RatingBar.OnRatingBarChangeListener
{
	final PhotoListAdapter adapter;
	final QuestComment comment;
	final String questId;
	
	PhotoListAdapter$3(PhotoListAdapter adapter, QuestComment comment, String questId)
	{
		super();
		this.adapter = adapter;
		this.comment = comment;
		this.questId = questId;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
	{
		// setRating during binding also fires this listener. The fromUser check keeps those calls
		// from posting a rating.
		if(fromUser)
		{
			// The local vote is replaced before the request is sent, so a rebind shows the new
			// rating at once.
			this.comment.vote = new Vote();
			this.comment.vote.rating = BigDecimal.valueOf(ratingBar.getRating());
			adapter.rateQuestComment(this.questId, this.comment.id.toString(), ratingBar.getRating());
		}
	}
}
