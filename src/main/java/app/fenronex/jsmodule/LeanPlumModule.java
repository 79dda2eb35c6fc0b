/*
 * Exposes Leanplum calls to JavaScript: reading experiment variables by reflection, setting the
 * user id and attributes, tracking events and forcing content updates. There are two update paths.
 * forceUpdate resolves the caller's promise when variables change. forceContentUpdate instead logs
 * and emits an "ab_updated" event through the application's JS module. The attribute setters use
 * the event path when shouldUpdate is true.
 */
package app.fenronex.jsmodule;

import android.os.Bundle;

import app.fenronex.MainApplication;
import app.fenronex.config.ExperimentVariables;
import app.fenronex.utils.Utils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.leanplum.Leanplum;
import com.leanplum.callbacks.VariablesChangedCallback;

import logging.tree.Logger;

import java.lang.reflect.Field;

public class LeanPlumModule extends ReactContextBaseJavaModule {
    private static final String TAG = "LeanPlumModule";

    public LeanPlumModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    // Reads a public experiment variable by name; only boxed Double, Integer, String and Boolean fields are returned.
    @ReactMethod
    public void getVariableValue(String name, Promise promise) {
        // A new instance is created on each call, so the value read is whatever the field holds on
        // that fresh object.
        ExperimentVariables experimentVariables = new ExperimentVariables();
        Object data = null;
        try {
            // getField finds only public fields, including inherited ones; an unknown name throws
            // NoSuchFieldException, which rejects the promise.
            Field field = experimentVariables.getClass().getField(name);
            // Class.toString gives strings like "class java.lang.Double", so boxed types match the
            // checks below. A primitive field such as double yields just "double", matches
            // nothing, and leaves data null.
            String clazzType = field.getType().toString();
            if (clazzType.contains("java.lang.Double")
                    || clazzType.contains("java.lang.Integer")
                    || clazzType.contains("java.lang.String")
                    || clazzType.contains("java.lang.Boolean")) {
                data = field.get(experimentVariables);
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
            Logger.tag(TAG).i(e, "erroclazzType.toString().contains(\"java.lang.Boolean\")" + "r in get variable value");
            promise.reject(e);
            return;
        }
        // Resolves with null when the field exists but its type is not one of the four accepted
        // boxed types.
        promise.resolve(data);
    }

    @Override
    public String getName() {
        return "LeanPlumModule";
    }

    /**
     * Sets the Leanplum user id.
     */
    @ReactMethod
    public void updateUserId(String userId) {
        Leanplum.setUserId(userId);
    }


    /**
     * Forces a Leanplum content update and resolves the promise once the variables have changed.
     */
    @ReactMethod
    public void forceUpdate(final Promise promise) {
        Leanplum.forceContentUpdate(new VariablesChangedCallback() {
            @Override
            public void variablesChanged() {
                // The caller's promise is settled from the Leanplum callback, so JS waits until
                // the variables have changed.
                promise.resolve("success");
            }
        });
    }

    @ReactMethod
    public void logEvent(String eventName, ReadableMap eventAttributes) {
        // toHashMap converts the JS map, including nested values, into plain Java collections for
        // Leanplum.
        Leanplum.track(eventName, eventAttributes.toHashMap());
    }

    @ReactMethod
    public void setUserAttributes(ReadableMap userAttributes, boolean shouldUpdate) {
        Leanplum.setUserAttributes(userAttributes.toHashMap());
        if (shouldUpdate) {
            // Uses the event-emitting update, so JS learns of new variables through "ab_updated"
            // rather than through a promise.
            forceContentUpdate();
        }
    }


    @ReactMethod
    public void setUserAttributesWithUserId(String userId, ReadableMap userAttributes, boolean shouldUpdate) {
        Leanplum.setUserAttributes(userId, userAttributes.toHashMap());
        if (shouldUpdate) {
            forceContentUpdate();
        }
    }


    @ReactMethod
    public void forceContentUpdate() {
        Leanplum.forceContentUpdate(new VariablesChangedCallback() {

            @Override
            public void variablesChanged() {
                Logger.tag(TAG).i("Lean-plum variables changed");
                // The event carries an empty Bundle; listeners get only the notification that
                // variables changed.
                Utils.sendEvent("ab_updated", new Bundle(), MainApplication.getInstance().getJsModule());
            }
        });
    }
}
