package com.elmeria.questdroid.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elmeria.questdroid.utility.PopUpDialogPage;

class PhotoFragment$3 implements View.OnClickListener {
    final PhotoFragment fragment;

    PhotoFragment$3(PhotoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Uses this fragment's own manager, not the activity's one like the other handlers.
        FragmentManager fragmentManager = this.fragment.getFragmentManager();
        PopUpDialogPage reportPage = new PopUpDialogPage();
        Bundle args = new Bundle();
        // The report dialog reads the comment id under "mediaID".
        args.putString("mediaID", this.fragment.questComment.id.toString());
        reportPage.setArguments(args);
        // Style 1 is DialogFragment.STYLE_NO_TITLE; theme 0 keeps the default.
        reportPage.setStyle(1, 0);
        reportPage.show(fragmentManager, "reportPage");
    }
}
