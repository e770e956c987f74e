/*
 * Handles a Volley error for the baby info modify request: NetworkErrorToaster reports the error,
 * then both loading dialogs are cancelled. The fragment passes its request dialog as dialog and
 * the upload dialog as progressDialog.
 */
package app.babyinfo;

import android.app.Dialog;

import com.raltebex.smallapple.util.NetworkErrorToaster;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ModifyInfoErrorListener implements Response.ErrorListener {
        final Dialog dialog;
        final Dialog progressDialog;
        final BabyIndexFragment fragment;

        ModifyInfoErrorListener(BabyIndexFragment fragment, Dialog dialog, Dialog progressDialog) {
            this.fragment = fragment;
            this.dialog = dialog;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            new NetworkErrorToaster().showError(fragment.getActivity(), error);
            dialog.cancel();
            progressDialog.cancel();
        }
    }
