// Stand-in for React Native's ReactApplicationContext; here it also calls a module's @ReactMethod as JS would.
package com.facebook.react.bridge;

import android.content.Context;

import org.json.JSONArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * Calls moduleName.methodName as JS would: the JSON arguments fill, in order, the parameters that are not a
     * Promise or Callback; those get the given promise and callback. An unknown module or method throws
     * IllegalArgumentException here; whatever goes wrong in the call goes to the NativeModuleCallExceptionHandler.
     */
    public void invoke(String moduleName, String methodName, JSONArray args, Promise promise, Callback callback) {
        NativeModule module = nativeModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        Method method = findReactMethod(module.getClass(), methodName);
        if (method == null) {
            throw new IllegalArgumentException(moduleName + " has no @ReactMethod " + methodName);
        }
        try {
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Promise.class) {
                    values[i] = promise;
                } else if (types[i] == Callback.class) {
                    values[i] = callback;
                } else {
                    values[i] = Arguments.fromJSON(args.opt(next++), types[i]);
                    if (values[i] == null && types[i].isPrimitive()) {
                        throw new IllegalArgumentException("Argument " + (next - 1) + " of " + moduleName + "." + methodName + " may not be null");
                    }
                }
            }
            if (next != args.length()) {
                throw new IllegalArgumentException(moduleName + "." + methodName + " got " + args.length() + " arguments, expected " + next);
            }
            method.invoke(module, values);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            handleException(cause instanceof Exception ? (Exception) cause : new RuntimeException(cause));
        } catch (Exception e) {
            handleException(new RuntimeException(moduleName + "." + methodName + " failed", e));
        }
    }

    private static Method findReactMethod(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                    return method;
                }
            }
        }
        return null;
    }
}
