/*
 * Returning true marks the long press as consumed, so the view's own long-press handling, such as
 * text selection, never starts.
 */
package com.raltebex.smallapple.main.main_my.my_set;

import android.view.View;

// swallows long presses on the notice page
class WebviewLongClickListener implements View.OnLongClickListener {
    final Set_Notice_Webview_Act act;

    WebviewLongClickListener(Set_Notice_Webview_Act act) {
        this.act = act;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
