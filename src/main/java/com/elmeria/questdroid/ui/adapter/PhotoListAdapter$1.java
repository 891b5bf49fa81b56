package com.elmeria.questdroid.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.ui.fragment.PhotoFragment;

/**
 * Opens the tapped photo in the single fragment kept under "PHOTO_FRAGMENT".
 */
class PhotoListAdapter$1 implements View.OnClickListener
{
	final PhotoListAdapter adapter;
	final QuestComment comment;
	
	PhotoListAdapter$1(PhotoListAdapter adapter, QuestComment comment)
	{
		super();
		this.adapter = adapter;
		this.comment = comment;
	}


	@Override
	public void onClick(View v)
	{
		FragmentManager fragmentManager = ((FragmentActivity) adapter.getContext()).getSupportFragmentManager();
		PhotoFragment photoFragment = (PhotoFragment) fragmentManager.findFragmentByTag("PHOTO_FRAGMENT");
		// Uses the adapter's quest when the comment has no quest or no quest id.
		String questID = comment.quest == null || comment.quest.id == null ? adapter.quest.id.toString() : comment.quest.id.toString();
		if(photoFragment == null) {
			photoFragment = PhotoFragment.newInstance(comment, questID, adapter.user);
		} else {
			photoFragment.setCommentData(comment, questID, adapter.user);
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.container, photoFragment, "PHOTO_FRAGMENT");
		fragmentTransaction.addToBackStack((String) null);
		fragmentTransaction.commit();
	}
}
