/*
 * Fills and empties a PicEditFragment's view fields for the pic_edit layout; ButterKnife.inject in
 * the fragment's onCreateView runs inject.
 */
package com.elmeria.questdroid.ui.fragment.camera;

import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.ui.views.SquareImageView;

/**
 * Binds the five views of fragment_pic_edit to PicEditFragment's public fields. reset sets all
 * five back to null.
 */
public class PicEditFragment$$ViewInjector {
    /**
     * Each id is searched in the source view and cast to the field's type, so the layout must hold
     * a view of that type under each id; findRequiredView raises an error naming the field when
     * one is missing.
     */
    public static void inject(Finder finder, final com.elmeria.questdroid.ui.fragment.camera.PicEditFragment target, Object source) {
        target.cancelButton = (ImageButton) finder.findRequiredView(source, R.id.cancel, "field 'cancelButton'");
        target.confirmButton = (ImageButton) finder.findRequiredView(source, R.id.confirm, "field 'confirmButton'");
        target.preview = (SquareImageView) finder.findRequiredView(source, R.id.image_view, "field 'preview'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.pic_edit_toolbar, "field 'toolbar'");
        target.rotateButton = (ImageButton) finder.findRequiredView(source, R.id.rotate_button, "field 'rotateButton'");
    }

    public static void reset(com.elmeria.questdroid.ui.fragment.camera.PicEditFragment target) {
        target.cancelButton = null;
        target.confirmButton = null;
        target.preview = null;
        target.toolbar = null;
        target.rotateButton = null;
    }
}
