/*
 * Binds the four option buttons of PopUpDialogPage from an inflated view by id and clears them
 * again. ButterKnife.inject in onCreateView reaches inject. findRequiredView throws when an id is
 * missing, naming the quoted field. reset nulls the fields so the fragment keeps no view
 * references.
 */
package com.elmeria.questdroid.utility;

import android.widget.Button;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;

public class PopUpDialogPage$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final PopUpDialogPage target, Object source)
    {
        target.option1Button = ((Button)finder.findRequiredView(source, R.id.button1, "field 'option1Button'"));
        target.option2Button = ((Button)finder.findRequiredView(source, R.id.button2, "field 'option2Button'"));
        target.option3Button = ((Button)finder.findRequiredView(source, R.id.button3, "field 'option3Button'"));
        target.option4Button = ((Button)finder.findRequiredView(source, R.id.button4, "field 'option4Button'"));
    }

    public static void reset(PopUpDialogPage target)
    {
        target.option1Button = null;
        target.option2Button = null;
        target.option3Button = null;
        target.option4Button = null;
    }
}
