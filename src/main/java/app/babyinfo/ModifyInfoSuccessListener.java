/*
 * Handles a successful Volley reply for the modify request. It lets the fragment interpret the
 * error code using the upload dialog, then cancels both dialogs whatever the code was.
 */
package app.babyinfo;

import android.app.Dialog;

import org.json.JSONObject;

import com.android.volley.Response;

class ModifyInfoSuccessListener implements Response.Listener<JSONObject> {
        final BabyIndexFragment fragment;
        final Dialog dialog;
        final Dialog progressDialog;

        ModifyInfoSuccessListener(BabyIndexFragment fragment, Dialog dialog, Dialog progressDialog) {
            this.fragment = fragment;
            this.dialog = dialog;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onResponse(JSONObject response) {
            fragment.onModifyInfoResponse(response, dialog);
            progressDialog.cancel();
            dialog.cancel();
        }
    }
