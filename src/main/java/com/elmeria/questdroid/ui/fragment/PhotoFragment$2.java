package com.elmeria.questdroid.ui.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elmeria.questdroid.R;

class PhotoFragment$2 implements View.OnClickListener{
    final PhotoFragment fragment;

    PhotoFragment$2(PhotoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        FragmentManager fragmentManager = this.fragment.getActivity().getSupportFragmentManager();
        // An existing tagged CommentsFragment is reused; otherwise one is built for this comment
        // and user.
        CommentsFragment commentsFragment = (CommentsFragment)fragmentManager.findFragmentByTag("CommentsFragment");
        if (commentsFragment == null) {
            commentsFragment = CommentsFragment.newInstance(this.fragment.questComment, this.fragment.user);
        }
        // The back-stack entry lets Back return to this photo.
        fragmentManager.beginTransaction().add(R.id.container, commentsFragment).addToBackStack(null).commit();
    }
}
