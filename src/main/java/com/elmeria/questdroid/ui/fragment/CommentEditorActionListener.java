package com.elmeria.questdroid.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CommentEditorActionListener implements TextView.OnEditorActionListener {
  final CommentsFragment fragment;

  CommentEditorActionListener(CommentsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean handled = false;
    // Handles both the hardware Enter key and the IME send action; for IME actions the event may
    // be null. The Enter key comes down and up: only its down submits, and both are handled.
    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
        || actionId == EditorInfo.IME_ACTION_SEND) {
      if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
        fragment.submitComment(v);
      }
      handled = true;
    }
    // Returns false for other actions so the default editor handling still runs.
    return handled;
  }
}
