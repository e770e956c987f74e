package com.raltebex.smallapple.main.main_index.early_list;

import android.app.Dialog;

import network.Listeners;
import network.RequestError;

import com.raltebex.smallapple.util.NetworkErrorToaster;

class EarlyListErrorListener implements Listeners.ErrorListener
{
  final Early_List_Act activity;
  final Dialog dialog;

  EarlyListErrorListener(Early_List_Act Early_List_Act, Dialog dialog)
  {
	  this.activity = Early_List_Act;
	  this.dialog = dialog;
  }

  @Override
  public void onErrorResponse(RequestError error)
  {
	  new NetworkErrorToaster().showError(activity, error);
	  dialog.cancel();
  }
}
