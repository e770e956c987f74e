/*
 * Completes a row icon download started by Feed_List_Act.loadItemImage. The bytes are decoded and
 * rounded when decodable, then saved unchanged as "<name>feedicon.png" under INFO.FEED_PATH so
 * later lists read them from disk. The image is then shown in the row's ImageView. The decoded
 * image passes through the activity's shared bitmap field.
 */
package com.raltebex.smallapple.main.main_index.feed_list;

import com.loopj.android.http.AsyncHttpResponseHandler;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.raltebex.smallapple.entity_bean.INFO;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

class ItemImageHandler extends AsyncHttpResponseHandler {
    final Feed_List_Act act;
    final String name;
    final ImageView imageView;

    ItemImageHandler(Feed_List_Act act, String name, ImageView imageView) {
        this.act = act;
        this.name = name;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        this.act.bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
        if (this.act.bitmap != null) {
            this.act.bitmap = this.act.bitmapProcessor.toRoundBitmap(this.act.bitmap);
        }
        File dir = new File(INFO.FEED_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is written before the image is shown, and a failed write is only logged, so the
        // icon still appears.
        File iconFile = new File(INFO.FEED_PATH + "/" + this.name + "feedicon.png");
        try (FileOutputStream mOutputStream = new FileOutputStream(iconFile)) {
            mOutputStream.write(responseBody);
            mOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.imageView.setImageBitmap(this.act.bitmap);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
