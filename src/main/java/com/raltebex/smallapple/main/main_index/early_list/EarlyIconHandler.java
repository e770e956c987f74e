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
    final int index;
    final ImageView userIcon;

    EarlyIconHandler(Early_List_Act act, ImageView imageView, int index, Dialog dialog) {
        this.act = act;
        this.userIcon = imageView;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        EarlyIconHandler.this.act.bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
        if (EarlyIconHandler.this.act.bitmap != null) {
            EarlyIconHandler.this.act.bitmap = EarlyIconHandler.this.act.bitmapHelper.toRoundBitmap(EarlyIconHandler.this.act.bitmap);
        }
        EarlyIconHandler.this.userIcon.setImageBitmap(EarlyIconHandler.this.act.bitmap);
        File file = new File(INFO.EARLY_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        File mFile = new File(new StringBuilder(String.valueOf(INFO.EARLY_PATH)).append(
                "/" + this.index + "earlyicon.png").toString());
        try (FileOutputStream mOutputStream = new FileOutputStream(mFile)) {
            mOutputStream.write(responseBody);
            mOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EarlyIconHandler.this.dialog.cancel();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (this.index == 1) {
            Toast.makeText(EarlyIconHandler.this.act.getApplicationContext(), "下载训练图片失败！", Toast.LENGTH_SHORT).show();
        }
        EarlyIconHandler.this.dialog.cancel();
    }
}
