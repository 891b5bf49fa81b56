package com.elmeria.questdroid.ui.fragment;

import android.view.View;

class PhotoFragment$5 implements View.OnClickListener{
    final PhotoFragment fragment;

    PhotoFragment$5(PhotoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Toolbar navigation pops the back stack, the same as the home menu item.
        this.fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
