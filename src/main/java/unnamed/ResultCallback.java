package unnamed;

import org.json.JSONObject;

/** Receives the entry that a server dialog saved. */
public interface ResultCallback {
    /**
     * Called on save, before the dialog is dismissed, with the dialog's fields as JSON.
     */
    void onResult(JSONObject result);
}
