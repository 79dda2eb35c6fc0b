/*
 * Exposes Branch action tracking to React Native: each method forwards an action name to the
 * Branch instance for the React application context, optionally with metadata parsed from a JSON
 * string.
 */
package app.fenronex.jsmodule;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import util.log.Logger;

import io.branch.referral.Branch;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "BranchModule";

    public BranchModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void userCompletedAction(String action) {
        Branch.getInstance(getReactApplicationContext()).userCompletedAction(action);
    }

    @ReactMethod
    public void userCompletedActionWithMetadata(String action, String metadata) {

        // Empty or unparsable metadata still reports the action, with null metadata.
        JSONObject mdata = null;
        if (TextUtils.isEmpty(metadata)) {
            Logger.forTag(MODULE_NAME).info("metadata is empty.");
        } else {
            try {
                // The metadata must be a JSON object string; an array or a plain value fails to
                // parse and is only logged.
                mdata = new JSONObject(metadata);
            } catch (JSONException e) {
                Logger.forTag(MODULE_NAME).info(e, "userCompletedActionWithMetadata %s", e.getMessage());
            }
        }
        Branch.getInstance(getReactApplicationContext()).userCompletedAction(action, mdata);
    }

    @Override
    public String getName() {
        // This name is how JavaScript finds the module.
        return MODULE_NAME;
    }
}
