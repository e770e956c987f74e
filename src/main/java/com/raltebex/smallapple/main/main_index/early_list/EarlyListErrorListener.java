/*
 * Volley error callback for Early_List_Act: it reports the error through NetworkErrorToaster and
 * closes the loading dialog. handleResponse is not called, so no cache is written and the list
 * stays empty.
 */
package com.raltebex.smallapple.main.main_index.early_list;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class EarlyListErrorListener implements Response.ErrorListener
{
  final Early_List_Act activity;
  final Dialog dialog;

  EarlyListErrorListener(Early_List_Act activity, Dialog dialog)
  {
	  this.activity = activity;
	  this.dialog = dialog;
  }

  @Override
  public void onErrorResponse(VolleyError error)
  {
	  new NetworkErrorToaster().showError(activity, error);
	  dialog.cancel();
  }
}
