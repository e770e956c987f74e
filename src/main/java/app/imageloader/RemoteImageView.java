/*
 * An ImageView that fetches its image from a URL through a Volley ImageLoader. setImageUrl stores
 * the URL and loader and tries to load, but nothing is requested until the view has a size, so
 * each onLayout tries again. imageContainer tracks the current request: the same URL is never
 * requested twice, and a different URL cancels the old request first. Detaching cancels the
 * request and clears the container so reattaching reloads. ImageViewResponseListener reads
 * defaultImageResId and errorImageResId directly when a reply arrives.
 */
package app.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class RemoteImageView extends ImageView {

    /**
     * The URL of the image to be loaded.
     */
    private String imageUrl;

    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    int defaultImageResId;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    int errorImageResId;

    /**
     * Local copy of the ImageLoader.
     */
    private ImageLoader imageLoader;

    /**
     * Current ImageContainer. (either in-flight or finished)
     */
    private ImageLoader.ImageContainer imageContainer;

    public RemoteImageView(Context context) {
        this(context, null);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets URL of the image that should be loaded into this view. Note that calling this will
     * immediately either set the cached image (if available) or the default image specified by
     * {@link RemoteImageView#setDefaultImageResId(int)} on the view.
     *
     * NOTE: If applicable, {@link RemoteImageView#setDefaultImageResId(int)} and
     * {@link RemoteImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        imageUrl = url;
        this.imageLoader = imageLoader;
        // The URL has potentially changed. See if we need to load it.
        loadImageIfNeeded(false);
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        // The id is read when a reply is delivered, not when the request starts, so a later change
        // applies to the next reply.
        defaultImageResId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    private void loadImageIfNeeded(final boolean isInLayoutPass) {
        // The load is deferred only when both dimensions are zero; a view with width 0 and height
        // 100 still loads.
        int width = getWidth();
        int height = getHeight();

        // if the view's bounds aren't known yet, hold off on loading the image.
        if (width == 0 && height == 0) {
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(imageUrl)) {
            // An empty or null URL cancels any pending request and clears the image, leaving the
            // view blank rather than showing the default image.
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            setImageBitmap(null);
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            // A matching URL means the request in flight or already finished is kept. A container
            // whose URL is null skips this block, and the new request below replaces it without a
            // cancel.
            if (imageContainer.getRequestUrl().equals(imageUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                imageContainer.cancelRequest();
                setImageBitmap(null);
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image.
        ImageLoader.ImageContainer newContainer = imageLoader.get(imageUrl,
                new ImageViewResponseListener(this, isInLayoutPass));

        // update the ImageContainer to be the new bitmap container.
        imageContainer = newContainer;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // True is passed because ImageLoader.get can answer synchronously inside this layout pass,
        // and the listener then posts the image update instead of applying it mid-layout.
        loadImageIfNeeded(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A finished request is also cleared, so the bitmap is released and a later attach
        // requests it again.
        if (imageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            imageContainer.cancelRequest();
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redrawing on every drawable state change keeps state-dependent drawables such as pressed
        // overlays up to date.
        invalidate();
    }
}
