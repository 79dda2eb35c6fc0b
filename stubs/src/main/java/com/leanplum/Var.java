// Stand-in for Leanplum's Var: a variable defined with its default value.
package com.leanplum;

import java.util.LinkedHashMap;
import java.util.Map;

public class Var<T> {
    static final Map<String, Object> defined = new LinkedHashMap<>();

    private Var() {
    }

    public static <T> Var<T> define(String name, T defaultValue) {
        synchronized (defined) {
            defined.put(name, defaultValue);
        }
        return new Var<>();
    }
}
