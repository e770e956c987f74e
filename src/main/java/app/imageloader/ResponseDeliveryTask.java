/*
 * A Runnable posted to the view's queue. It replays an immediate ImageLoader reply with
 * isImmediate false, so ImageViewResponseListener applies the image directly instead of posting it
 * again.
 */
package app.imageloader;

import com.android.volley.toolbox.ImageLoader;

class ResponseDeliveryTask implements Runnable {
    final ImageViewResponseListener listener;
    private final ImageLoader.ImageContainer response;
    ResponseDeliveryTask(ImageViewResponseListener listener, ImageLoader.ImageContainer response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        listener.onResponse(response, false);
    }
}
