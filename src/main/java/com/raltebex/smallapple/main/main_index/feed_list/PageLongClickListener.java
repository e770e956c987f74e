/*
 * Long-click listener for the article WebView that always returns true, consuming the press so no
 * default long-press handling follows.
 */
package com.raltebex.smallapple.main.main_index.feed_list;

import android.view.View;

class PageLongClickListener implements View.OnLongClickListener {
    final Feed_Page_Act act;

    PageLongClickListener(Feed_Page_Act act) {
        this.act = act;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
