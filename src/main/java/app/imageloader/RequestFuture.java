/*
 * A blocking Future for a Volley request, registered as both the success and the error listener. A
 * caller thread waits in awaitResult on this object's monitor until onResponse or onErrorResponse
 * stores an outcome and calls notifyAll. setRequest must be called for cancel and isCancelled to
 * have a request to act on.
 */
package app.imageloader;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * A Future that represents a request.
 *
 * Used by providing it as both the response and the error listener of the request.
 */
public class RequestFuture<T> implements Future<T>, Response.ErrorListener,
        Response.Listener<T> {
    private Request<?> request;

    private T result;

    private VolleyError error;

    /**
     * Set only by onResponse; an error is tracked separately through the error field.
     */
    private boolean done = false;

    private RequestFuture() {
    }

    public static <E> RequestFuture<E> create() {
        return new RequestFuture<E>();
    }

    public void setRequest(Request<?> request) {
        this.request = request;
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning is ignored. This returns false before setRequest or after any
        // outcome, and otherwise cancels the Volley request and returns true.
        if (request == null
                || isDone()) {
            return false;
        } else {
            request.cancel();
            return true;
        }
    }

    @Override
    public T get() throws InterruptedException,
            ExecutionException {
        try {
            return awaitResult(null);
        } catch (TimeoutException e) {
            // The untimed get waits with no limit, so a TimeoutException is not expected here and
            // is rethrown as AssertionError.
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is truncated to milliseconds: 500 microseconds becomes 0, which skips
        // waiting and throws TimeoutException unless the result is already there.
        return awaitResult(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T awaitResult(Long sleepTime) throws InterruptedException,
            ExecutionException, TimeoutException {
        // The error is checked before done, so once an error has been delivered every get throws
        // ExecutionException.
        if (error != null) {
            throw new ExecutionException(error);
        }

        if (done) {
            return result;
        }

        if (sleepTime == null) {
            wait(0);
        } else if (sleepTime > 0) {
            wait(sleepTime);
        }

        if (error != null) {
            throw new ExecutionException(error);
        }

        if (!done) {
            throw new TimeoutException();
        }

        return result;
    }

    @Override
    public boolean isCancelled() {
        // Reports false until setRequest has been called, then mirrors the Volley request's
        // cancelled flag.
        return request == null ? false : request.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        // A cancelled request counts as done even though no response or error was delivered.
        return done || error != null || isCancelled();
    }

    @Override
    public synchronized void onResponse(T response) {
        done = true;
        result = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        this.error = error;
        notifyAll();
    }
}
