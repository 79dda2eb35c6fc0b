// Stand-in for React Native's ReactContext: the bridge's context (native modules, JS modules, host lifecycle).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {

    /** Gets each call native code makes on a JS module, e.g. ("RCTDeviceEventEmitter", "emit", [name, data]). */
    public interface JSEventListener {
        void onEvent(String module, String method, Object[] args);
    }

    private static final List<JSEventListener> jsEventListeners = new CopyOnWriteArrayList<>();

    private final Set<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArraySet<>();
    final Map<String, NativeModule> nativeModules = new ConcurrentHashMap<>();
    private NativeModuleCallExceptionHandler exceptionHandler;
    /**
     * Held strongly here until onHostDestroy; React Native keeps the current activity in a
     * WeakReference.
     */
    private Activity currentActivity;
    private boolean resumed;

    public ReactContext(Context base) {
        super(base);
    }

    /** There is no JS here: what native code sends to JS goes to these listeners (the start's console). */
    public static void addJSEventListener(JSEventListener listener) {
        jsEventListeners.add(listener);
    }

    public static void removeJSEventListener(JSEventListener listener) {
        jsEventListeners.remove(listener);
    }

    /**
     * Listeners get each call at once on the calling thread and it returns null; React Native
     * queues it for JS.
     */
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        for (JSEventListener listener : jsEventListeners) {
                            listener.onEvent(jsInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args);
                        }
                        return null;
                    }
                }));
    }

    public void initializeWithModules(Collection<? extends NativeModule> modules) {
        for (NativeModule module : modules) {
            nativeModules.put(module.getName(), module);
        }
    }

    /**
     * True here once initializeWithModules has stored a module, not tied to any catalyst instance.
     */
    public boolean hasActiveCatalystInstance() {
        return !nativeModules.isEmpty();
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : nativeModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        this.exceptionHandler = handler;
    }

    public void handleException(Exception e) {
        if (exceptionHandler == null) {
            throw new RuntimeException(e);
        }
        exceptionHandler.handleException(e);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
        // The catch-up onHostResume runs at once on this thread; React Native posts it to its UI
        // queue thread.
        if (resumed) {
            listener.onHostResume();
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.remove(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        resumed = true;
        for (LifecycleEventListener listener : lifecycleListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        resumed = false;
        for (LifecycleEventListener listener : lifecycleListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : lifecycleListeners) {
            listener.onHostDestroy();
        }
        currentActivity = null;
    }
}
