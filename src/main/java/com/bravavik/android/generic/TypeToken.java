/*
 * Captures a generic type at runtime: an anonymous subclass such as new
 * TypeToken<List<String>>(){} records List<String> from its superclass signature.
 */
package com.bravavik.android.generic;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
    final private Type type;

    public TypeToken() {
        Type superClass = getClass().getGenericSuperclass();
        // A raw subclass has a plain Class as its superclass, which carries no type arguments.
        if (superClass instanceof Class) {
            throw new TypeException("No generics found!");
        }
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
