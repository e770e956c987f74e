/*
 * Click handler for one row of the early list: it opens Early_Page_Act with the item's eid as a
 * String extra under "eid", which Early_Page_Act puts into its request URL and parses to an int
 * when sharing.
 */
package com.raltebex.smallapple.main.main_index.early_list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class EarlyItemClickListener implements View.OnClickListener
{
  final Early_List_Act activity;
  final String eid;

  EarlyItemClickListener(Early_List_Act activity, String eid)
  {
	  this.activity = activity;
	  this.eid =eid;
  }

  @Override
  public void onClick(View view)
  {
	  Intent intent = new Intent(activity.getApplicationContext(), Early_Page_Act.class);
    Bundle bundle = new Bundle();
    bundle.putString("eid", eid);
    intent.putExtras(bundle);
    activity.startActivity(intent);
  }
}
