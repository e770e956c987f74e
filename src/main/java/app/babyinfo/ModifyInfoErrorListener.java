package app.babyinfo;

import android.app.Dialog;

import com.raltebex.smallapple.util.NetworkErrorToaster;

import network.Listeners;
import network.RequestError;

class ModifyInfoErrorListener implements Listeners.ErrorListener {
        final Dialog dialog;
        final Dialog progressDialog;
        final BabyIndexFragment fragment;

        ModifyInfoErrorListener(BabyIndexFragment fragment, Dialog dialog, Dialog progressDialog) {
            this.fragment = fragment;
            this.dialog = dialog;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onErrorResponse(RequestError error) {
            new NetworkErrorToaster().showError(fragment.getHostActivity(), error);
            dialog.cancel();
            progressDialog.cancel();
        }
    }
