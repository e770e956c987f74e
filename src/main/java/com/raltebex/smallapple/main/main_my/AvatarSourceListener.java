/*
 * Turns the choice made in the avatar-source dialog into an activity launch on the owning
 * fragment. The first option opens an image picker, the second starts the camera writing into a
 * new file, and the third only closes the dialog. Results come back to the fragment under request
 * codes 1 (picker) and 2 (camera).
 */
package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.raltebex.smallapple.R;

import java.io.File;

class AvatarSourceListener implements RadioGroup.OnCheckedChangeListener {
    final MyFragment owner;
    final Dialog dialog;

    AvatarSourceListener(MyFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The id is read from the group rather than from checkedId; both name the button that was
        // just checked.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.headicon_1:
                Intent picPickIntent = new Intent(Intent.ACTION_PICK);
                picPickIntent.setType("image/*");
                // Request code 1 marks a gallery pick in the fragment's activity result.
                owner.startActivityForResult(picPickIntent, 1);
                this.dialog.cancel();
                break;
            case R.id.headicon_2:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The millisecond timestamp makes each capture a new file under DCIM/Camera.
                    // The Uri is kept on the fragment so it outlives this listener.
                    owner.photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                            "/DCIM/Camera/" + System.currentTimeMillis() + ".png"));

                    // The output location is passed to the camera only on API 17 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, owner.photoUri);
                    }

                    owner.startActivityForResult(cameraIntent, 2);
                } else {
                    Toast.makeText(owner.getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                }
                // Runs in both branches, so the dialog closes even when no storage is mounted.
                dialog.cancel();
                break;
            case R.id.headicon_3:
                this.dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
