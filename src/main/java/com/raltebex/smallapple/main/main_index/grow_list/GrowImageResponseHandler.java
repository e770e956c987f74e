/*
 * Receives the downloaded icon of one evaluation row, shows it rounded in that row's ImageView and
 * saves the raw bytes under INFO.GROW_PATH as "<eid>testicon.png". Grow_List_Act.showEvalList
 * checks that same file name, so later list builds read the file instead of downloading again.
 * Each handler owns the loading dialog created for its own download and closes it on both success
 * and failure.
 */
package com.raltebex.smallapple.main.main_index.grow_list;

import com.loopj.android.http.AsyncHttpResponseHandler;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltebex.smallapple.entity_bean.INFO;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

class GrowImageResponseHandler extends AsyncHttpResponseHandler {
    final Grow_List_Act activity;
    final ImageView imageView;
    final int eid;
    final Dialog dialog;

    GrowImageResponseHandler(Grow_List_Act activity, ImageView imageView, int eid, Dialog dialog) {
        this.activity = activity;
        this.imageView = imageView;
        this.eid = eid;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        // The result goes into the activity's shared bitmap field; decodeByteArray yields null for
        // bytes that are not an image, rounding is then skipped, and the view is given null.
        activity.bitmap = BitmapFactory.decodeByteArray(binaryData, 0,
                binaryData.length);
        if (activity.bitmap != null) {
            activity.bitmap = activity.imageHelper.toRoundBitmap(activity.bitmap);
        }
        imageView.setImageBitmap(activity.bitmap);
        File extDir = new File(INFO.GROW_PATH);
        // The directory is created before the file is opened, because FileOutputStream fails when
        // the parent folder is missing; a write failure only prints its trace, since the image is
        // already on screen.
        if (!extDir.exists()) {
            extDir.mkdirs();
        }
        File dFile = new File(INFO.GROW_PATH + "/" + eid + "testicon.png");
        try (FileOutputStream os = new FileOutputStream(dFile)) {
            os.write(binaryData);
            os.flush();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        dialog.cancel();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] binaryData, Throwable error) {
        if (eid == 1) {
            Toast.makeText(activity.getApplicationContext(), "下载测评图片失败！", Toast.LENGTH_SHORT)
                    .show();
        }
        dialog.cancel();
    }
}
