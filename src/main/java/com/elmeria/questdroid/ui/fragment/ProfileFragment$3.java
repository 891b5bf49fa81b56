package com.elmeria.questdroid.ui.fragment;

import android.view.View;

class ProfileFragment$3
        implements View.OnClickListener
{
    final ProfileFragment fragment;

    ProfileFragment$3(ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // The back button pops the back stack.
        this.fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
