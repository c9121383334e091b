/*
 * Groups API requests so their callbacks and the outcome arrive together. Api adds requests, and
 * start fetches them one by one and posts a single result to the UI thread. cancel keeps that
 * result from being delivered. No callback sees a response unless every required request
 * succeeded.
 */
package unnamed;

import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import print.io.network.RestClient;

/**
 * start() runs the requests on the calling thread; then on the UI thread, unless cancelled, it hands
 * on each response and calls onSuccess, or onFailure (and the error, if showError) when a required
 * request failed.
 */
public abstract class BatchTask {

    private static final Logger logger = new Logger(BatchTask.class);

    private final Activity activity;
    private final boolean showError;
    private final List<Request<?>> requests = new ArrayList<Request<?>>();
    /**
     * Volatile so that a cancel made on another thread is seen when the posted runnable checks it.
     */
    private volatile boolean cancelled;

    public BatchTask(Activity activity) {
        this(activity, true);
    }

    public BatchTask(Activity activity, boolean showError) {
        this.activity = activity;
        this.showError = showError;
    }

    public abstract void onSuccess();

    public abstract void onFailure();

    <T> void add(String path, Class<T> type, ApiCallback<T> callback) {
        requests.add(new Request<T>(path, type, callback));
    }

    public void start() {
        boolean failed = false;
        // Every request is tried even after a failure. failed turns true only for required
        // callbacks, so if only an optional request fails, onSuccess still runs and just that
        // callback is skipped.
        for (Request<?> request : requests) {
            try {
                request.fetch();
            } catch (Exception e) {
                logger.warn(request.path + " failed: " + e);
                failed |= request.callback.isRequired();
            }
        }

        // Copied to a final local so the anonymous Runnable can read it.
        final boolean failure = failed;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Checked on the UI thread, so a cancel made before this runs drops every callback
                // as well as onSuccess and onFailure.
                if (cancelled) {
                    return;
                }
                if (failure) {
                    if (showError) {
                        DialogUtils.showFetchError(activity);
                    }
                    onFailure();
                    return;
                }
                // Responses are delivered in the order the requests were added, and only after all
                // fetching is done.
                for (Request<?> request : requests) {
                    request.deliver();
                }
                onSuccess();
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    private static class Request<T> {

        final String path;
        final Class<T> type;
        final ApiCallback<T> callback;
        T response;

        Request(String path, Class<T> type, ApiCallback<T> callback) {
            this.path = path;
            this.type = type;
            this.callback = callback;
        }

        void fetch() throws IOException {
            response = RestClient.get(path, type);
        }

        void deliver() {
            // A failed request that is not required is left out.
            if (response != null) {
                callback.onResponse(response);
            }
        }
    }
}
