/*
 * Row click handler for Feed_List_Act. It opens Feed_Page_Act with the item's fid as EXTRA_ID and
 * the list's current type as EXTRA_TYPE; the page uses these to pick its endpoint and id parameter
 * name.
 */
package com.raltebex.smallapple.main.main_index.feed_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltebex.smallapple.entity_bean.FoodListInfo;

class ItemClickListener implements View.OnClickListener {
    final Feed_List_Act act;
    final FoodListInfo listObj;

    ItemClickListener(Feed_List_Act act, FoodListInfo foodListInfo) {
        this.act = act;
        this.listObj = foodListInfo;
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        mIntent.setClass(this.act, Feed_Page_Act.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt(Feed_List_Act.EXTRA_ID, this.listObj.getFid());
        mBundle.putInt(Feed_List_Act.EXTRA_TYPE, this.act.type);
        mIntent.putExtras(mBundle);
        this.act.startActivity(mIntent);
    }
}
