package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licence server that the connection service reports to (its check can't be had
 * here): it always refuses. execute() answers onRejected on the main thread, whatever was sent.
 */
public class UploadTask {

    public interface UploadCallback {
        void onSuccess(String remoteKeyBase64, String config);

        void onFailure(String remoteKeyBase64);

        void onInvalid();

        void onRejected();
    }

    private final UploadCallback callback;

    public UploadTask(String goCode, String text, String protocol, boolean running, UploadCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        new Handler(Looper.getMainLooper()).post(callback::onRejected);
    }

    public void release() {
    }
}
