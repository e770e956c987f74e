/*
 * Opens Grow_Page_Act for a tapped list row and passes the row's position as "id". That value is a
 * position in the cached evaluation list, not an eid, and Grow_Page_Act uses it to index the list
 * stored under "growlist_cache".
 */
package com.raltebex.smallapple.main.main_index.grow_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class GrowListItemClickListener implements View.OnClickListener {
    final Grow_List_Act activity;
    final int index;

    GrowListItemClickListener(Grow_List_Act activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        Intent intent = new Intent(activity.getApplicationContext(), Grow_Page_Act.class);
        bundle = new Bundle();
        bundle.putInt("id", index);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
