/*
 * Downloads one category icon as raw bytes and writes it to a per-category PNG under
 * INFO.CLASSIFY_PATH. Main_Act checks for this file before it requests a download, and
 * Early_List_Act decodes it for items that have no image of their own.
 */
package com.raltebex.smallapple.main;

import com.loopj.android.http.AsyncHttpResponseHandler;

import com.raltebex.smallapple.entity_bean.ClassifylistInfo;
import com.raltebex.smallapple.entity_bean.INFO;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

class ClassifyIconHandler extends AsyncHttpResponseHandler {
    final Main_Act activity;
    final ClassifylistInfo classify;

    ClassifyIconHandler(Main_Act act, ClassifylistInfo info) {
    	super();
    	activity = act;
    	classify = info;
        
    }

    /**
     * Nothing is written on failure, so the file stays missing and the next classify reply in
     * Main_Act requests the icon again.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        File dir = new File(INFO.CLASSIFY_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the cid followed by a fixed suffix: cid 3 gives
        // CLASSIFY_PATH/3classifyicon.png. It must match the path that Main_Act and Early_List_Act
        // build.
        File iconFile = new File(INFO.CLASSIFY_PATH + "/"+ classify.getCid() + "classifyicon.png");
        try (FileOutputStream outputStream = new FileOutputStream(iconFile)) {
            outputStream.write(response);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
