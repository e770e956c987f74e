/*
 * Reacts to a choice in the avatar-source dialog in one of three ways: it opens the gallery picker
 * with request code 1, opens the camera with request code 2, or just closes the dialog. For the
 * camera path it first stores a timestamped target file Uri in the activity's photoUri. The
 * activity's result handling can then find the photo there.
 */
package com.raltebex.smallapple.first;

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

//选择头像来源对话框中单选按钮的clicklistner
class AvatarSourceListener implements RadioGroup.OnCheckedChangeListener {
    final BabyInfo_Act activity;
    final Dialog dialog;

    AvatarSourceListener(BabyInfo_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Intent intent;
        switch (group.getCheckedRadioButtonId()) {
            case R.id.headicon_1:
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                this.activity.startActivityForResult(intent, 1);
                this.dialog.cancel();
                return;
            case R.id.headicon_2:
                // The camera is launched only when external storage is mounted, because the target
                // file lives under DCIM/Camera on it; otherwise a toast asks the user to insert an
                // SD card.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The millisecond timestamp gives each capture its own file name, so an
                    // earlier photo is not overwritten.
                    this.activity.photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera/" + System.currentTimeMillis() + ".png"));
                    // EXTRA_OUTPUT is attached only on API 17 and above; on older versions
                    // photoUri is still set, but the camera is not told where to write.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.activity.photoUri);
                    }
                    this.activity.startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(this.activity.getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                }
                // The dialog closes in both the mounted and unmounted cases.
                this.dialog.cancel();
                return;
            case R.id.headicon_3:
                // The third option closes the dialog without starting anything.
                this.dialog.dismiss();
                return;
            default:
                return;
        }
    }
}
