package app.imageloader;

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
