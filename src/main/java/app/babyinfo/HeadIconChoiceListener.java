/*
 * Handles the head icon source dialog: gallery, camera or cancel. Each launch goes through the
 * fragment's startActivityForResult, so BabyIndexFragment.onActivityResult receives code 1 for the
 * gallery and code 2 for the camera, and then crops the image.
 */
package app.babyinfo;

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

/**
 * 选择照片的监听
 * 
 */
class HeadIconChoiceListener implements RadioGroup.OnCheckedChangeListener {

    final BabyIndexFragment fragment;
    final Dialog dialog;

    HeadIconChoiceListener(BabyIndexFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.headicon_1: // 从本地相册选择已有照片
                Intent intent1 = new Intent(Intent.ACTION_PICK);
                intent1.setType("image/*");
                // The dialog is closed after the picker starts; the picked image arrives later in
                // the fragment's onActivityResult.
                fragment.startActivityForResult(intent1, 1);
                dialog.cancel();
                break;

            case R.id.headicon_2: // 调用手机相机应用照相
                // The camera is used only when external storage is mounted, because the photo is
                // written there. Otherwise a toast is shown, and the dialog closes either way.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The target is a PNG named by System.currentTimeMillis() under DCIM/Camera.
                    // The URI is stored on the fragment before launch because the camera result
                    // may carry no data.
                    fragment.cameraImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera/" + System.currentTimeMillis() + ".png"));
                    // On API levels below 17 no output file is requested, so the fragment crops
                    // the URI the camera returns in its intent when one is present.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.cameraImageUri);
                    }
                    fragment.startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(fragment.getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                }
                dialog.cancel();
                break;

            case R.id.headicon_3: // 点击取消后对话框消失
                dialog.dismiss();
                break;
        }
    }

}
