// Stand-in for Leanplum's annotation Parser: defines a variable for each static @Variable field.
package com.leanplum.annotations;

import com.leanplum.Var;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class Parser {
    public static void parseVariablesForClasses(Class<?>... classes) {
        for (Class<?> c : classes) {
            for (Field field : c.getFields()) {
                if (field.isAnnotationPresent(Variable.class) && Modifier.isStatic(field.getModifiers())) {
                    try {
                        // Fields never get values back, unlike Leanplum, which writes changed
                        // variable values into them.
                        Var.define(field.getName(), field.get(null));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
