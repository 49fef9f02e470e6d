package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * The dialog that adds or edits a server of the server list, written after its sibling
 * {@link ServerConfigDialog2}: the same views and fields, under the names its callers use.
 */
public class ServerConfigDialog extends ServerConfigDialog2 {

    public ServerConfigDialog(Context context) {
        super(context);
    }

    public void setupViews() {
        createView();
    }

    public void populateFromJson(JSONObject config) {
        fillFromJson(config);
    }

    public void bindActions(ResultCallback callback) {
        bindButtons(callback);
    }

    public void show2() {
        show3();
    }
}
