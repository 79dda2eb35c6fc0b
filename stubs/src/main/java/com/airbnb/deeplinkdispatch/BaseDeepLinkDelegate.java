// Stand-in for DeepLinkDispatch's BaseDeepLinkDelegate (AAR only): finds the entry for the intent's link, calls its method and starts the intent it returns.
package com.airbnb.deeplinkdispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class BaseDeepLinkDelegate {
    private final List<? extends Parser> loaders;

    public BaseDeepLinkDelegate(List<? extends Parser> loaders) {
        this.loaders = loaders;
    }

    public DeepLinkResult dispatchFrom(Activity activity) {
        return dispatchFrom(activity, activity.getIntent());
    }

    public DeepLinkResult dispatchFrom(Activity activity, Intent sourceIntent) {
        Uri uri = sourceIntent.getData();
        if (uri == null) return failure(null, "the intent carries no link");
        String uriString = uri.toString();
        DeepLinkEntry entry = null;
        for (Parser loader : loaders) {
            if (entry == null) entry = loader.parseUri(uriString);
        }
        if (entry == null) return failure(uriString, "no entry matches " + uriString);

        Bundle parameters = sourceIntent.getExtras() == null ? new Bundle() : new Bundle(sourceIntent.getExtras());
        for (Map.Entry<String, String> p : entry.getParameters(uriString).entrySet()) parameters.putString(p.getKey(), p.getValue());
        DeepLinkUri deepLinkUri = DeepLinkUri.parse(uriString);
        for (String name : deepLinkUri.queryParameterNames()) {
            for (String value : deepLinkUri.queryParameterValues(name)) parameters.putString(name, value);
        }
        parameters.putString(DeepLink.URI, uriString);

        Intent intent;
        if (entry.getType() == DeepLinkEntry.Type.CLASS) {
            intent = new Intent(activity, entry.getActivityClass());
        } else {
            try {
                intent = invoke(entry, activity, parameters);
            } catch (NoSuchMethodException e) {
                return failure(uriString, "the link names a missing method " + entry.getMethod());
            } catch (IllegalAccessException | InvocationTargetException e) {
                return failure(uriString, "the link's method " + entry.getMethod() + " failed");
            }
        }
        if (intent.getAction() == null) intent.setAction(sourceIntent.getAction());
        if (intent.getData() == null) intent.setData(uri);
        intent.putExtras(parameters);
        intent.putExtra(DeepLink.IS_DEEP_LINK, true);
        intent.putExtra(DeepLink.REFERRER_URI, uri);
        // No local broadcast of the result is sent here, unlike DeepLinkDispatch, which announces
        // each dispatch to local receivers.
        activity.startActivity(intent);
        return new DeepLinkResult(true, uriString, null);
    }

    private static Intent invoke(DeepLinkEntry entry, Context context, Bundle parameters)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class<?> c = entry.getActivityClass();
        try {
            Method method = c.getMethod(entry.getMethod(), Context.class);
            // The result is cast to Intent, so a method returning a TaskStackBuilder throws
            // ClassCastException here, while DeepLinkDispatch accepts one.
            return (Intent) method.invoke(null, context);
        } catch (NoSuchMethodException e) {
            Method method = c.getMethod(entry.getMethod(), Context.class, Bundle.class);
            return (Intent) method.invoke(null, context, parameters);
        }
    }

    private static DeepLinkResult failure(String uriString, String error) {
        Log.e("DeepLinkDelegate", error);
        return new DeepLinkResult(false, uriString, error);
    }
}
