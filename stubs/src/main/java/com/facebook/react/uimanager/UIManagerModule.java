// Stand-in for React Native's UIManagerModule: native views by tag, UI blocks, and (for the console) rendering a view with props.
package com.facebook.react.uimanager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.annotations.ReactProp;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UIManagerModule extends ReactContextBaseJavaModule {
    private final Map<String, ViewManager> viewManagers = new HashMap<>();
    private final Map<Integer, View> views = new ConcurrentHashMap<>();
    private final Map<String, Integer> tagByManager = new HashMap<>();
    private final NativeViewHierarchyManager hierarchy = new NativeViewHierarchyManager(views);
    private ViewGroup root;
    private int nextTag = 1;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagerList) {
        super(reactContext);
        for (ViewManager manager : viewManagerList) {
            viewManagers.put(manager.getName(), manager);
        }
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public void addUIBlock(final UIBlock block) {
        // Posted straight to the main looper here; React Native runs a UI block with the next
        // batch of queued view operations.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                block.execute(hierarchy);
            } catch (Exception e) {
                getReactApplicationContext().handleException(e);
            }
        });
    }

    public int addRootView(ViewGroup rootView) {
        root = rootView;
        // Roots and child views draw from one counter starting at 1, and only the last root is
        // kept; React Native gives root tags 1, 11, 21.
        int tag = nextTag++;
        rootView.setId(tag);
        views.put(tag, rootView);
        return tag;
    }

    @SuppressWarnings("unchecked")
    public void removeRootView(ViewGroup rootView) {
        if (rootView != root) {
            return;
        }
        for (Map.Entry<String, Integer> entry : tagByManager.entrySet()) {
            View view = views.get(entry.getValue());
            root.removeView(view);
            viewManagers.get(entry.getKey()).onDropViewInstance(view);
        }
        tagByManager.clear();
        views.clear();
        root = null;
    }

    /**
     * As JS rendering {@code <managerName {...props}/>} in the root view: the view is made the first time, its
     * @ReactProp setters get the props (a JSON null gives the prop's default). Returns the view's tag.
     */
    public int updateView(String managerName, JSONObject props) {
        ViewManager manager = viewManagers.get(managerName);
        if (manager == null) {
            throw new IllegalArgumentException("No view manager " + managerName);
        }
        if (root == null) {
            throw new IllegalStateException("No root view");
        }
        Integer tag = tagByManager.get(managerName);
        if (tag == null) {
            View view = manager.createViewInstance(new ThemedReactContext(getReactApplicationContext(), root.getContext()));
            tag = nextTag++;
            view.setId(tag);
            views.put(tag, view);
            tagByManager.put(managerName, tag);
            root.addView(view);
        }
        for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
            String key = keys.next();
            setProp(manager, views.get(tag), key, props.opt(key));
        }
        return tag;
    }

    private void setProp(ViewManager manager, View view, String name, Object json) {
        for (Method method : manager.getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !prop.name().equals(name)) {
                continue;
            }
            try {
                Class<?> type = method.getParameterTypes()[1];
                Object value = Arguments.fromJSON(json, type);
                if (value == null && type == boolean.class) {
                    value = prop.defaultBoolean();
                } else if (value == null && type == float.class) {
                    value = prop.defaultFloat();
                } else if (value == null && type.isPrimitive()) {
                    value = Arguments.fromJSON(0, type);
                }
                method.invoke(manager, view, value);
            } catch (Exception e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                getReactApplicationContext().handleException(new RuntimeException(
                        manager.getName() + " could not take the prop " + name, cause));
            }
            return;
        }
    }
}
