/*
 * Handles an async HTTP image download for Early_List_Act. On success the bytes are decoded,
 * rounded when decodable, shown in the given ImageView and written unchanged to a file keyed by
 * eid. Either outcome closes the loading dialog passed in. The decoded image goes through the
 * activity's bitmap field rather than a local variable.
 */
package com.raltebex.smallapple.main.main_index.early_list;

import com.loopj.android.http.AsyncHttpResponseHandler;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltebex.smallapple.entity_bean.INFO;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

class EarlyIconHandler extends AsyncHttpResponseHandler {
    final Early_List_Act act;
    final Dialog dialog;
    final int eid;
    final ImageView userIcon;

    EarlyIconHandler(Early_List_Act act, ImageView imageView, int eid, Dialog dialog) {
        this.act = act;
        this.userIcon = imageView;
        this.eid = eid;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        this.act.bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
        if (this.act.bitmap != null) {
            // Rounding is skipped when decoding returns null, so setImageBitmap then receives null
            // and the view shows no image.
            this.act.bitmap = this.act.bitmapHelper.toRoundBitmap(this.act.bitmap);
        }
        this.userIcon.setImageBitmap(this.act.bitmap);
        File dir = new File(INFO.EARLY_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The raw response bytes are saved, not the rounded bitmap; e.g. eid 3 gives
        // "<EARLY_PATH>/3earlyicon.png". A failed write is only logged, and the dialog still
        // closes.
        File iconFile = new File(INFO.EARLY_PATH + "/" + this.eid + "earlyicon.png");
        try (FileOutputStream mOutputStream = new FileOutputStream(iconFile)) {
            mOutputStream.write(responseBody);
            mOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.dialog.cancel();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Only eid 1 shows a failure toast; any other id fails without a message apart from
        // closing the dialog.
        if (this.eid == 1) {
            Toast.makeText(this.act.getApplicationContext(), "下载训练图片失败！", Toast.LENGTH_SHORT).show();
        }
        this.dialog.cancel();
    }
}
