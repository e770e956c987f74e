/*
 * Connects Volley ImageLoader callbacks to a RemoteImageView. The isImmediate field records
 * whether the request was issued during a layout pass. Such immediate replies are posted as a
 * ResponseDeliveryTask, which calls back with false so the image is then applied directly.
 */
package app.imageloader;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Applies the loaded image, or a fallback resource, to the view.
 */
class ImageViewResponseListener implements ImageLoader.ImageListener {
    final RemoteImageView imageView;
    private final boolean isImmediate;
    ImageViewResponseListener(RemoteImageView imageView, boolean isImmediate) {
        this.imageView = imageView;
        this.isImmediate = isImmediate;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A zero id means no error image was configured, so the view keeps what it already shows.
        if (imageView.errorImageResId != 0) {
            imageView.setImageResource(imageView.errorImageResId);
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (isImmediate && this.isImmediate) {
            // If appropriate, post a runnable to the message queue, so it can
            // be executed as soon as we return from the current layout pass.
            imageView.post(new ResponseDeliveryTask(this, response));
        } else { // otherwise, set the image directly.
            // A null bitmap, such as the immediate placeholder reply for an uncached URL, shows
            // the default resource if one was set; the real bitmap arrives in a later call.
            if (response.getBitmap() != null) {
                imageView.setImageBitmap(response.getBitmap());
            } else if (imageView.defaultImageResId != 0) {
                imageView.setImageResource(imageView.defaultImageResId);
            }
        }
    }

}
