/*
 * Resolves the concrete class behind a generic interface argument the same way
 * ApiClient.getInterfaceT does. position indexes both the object's implemented interfaces and that
 * interface's type arguments. resolveClass then descends into nested parameterized types at the
 * same index until a Class appears, and throws IllegalArgumentException for other Type kinds.
 */
package com.fn.sdk.library;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeResolver {

    private static Class<?> resolveClass(Type type,int position) {
        if (type instanceof Class) {
            return (Class) type;
        } else if (type instanceof ParameterizedType) {
            Type[] params = ((ParameterizedType) type).getActualTypeArguments();
            return resolveClass(params[position],position);
        } else {
            String className = type == null ? "null" : type.getClass().getName();
            throw new IllegalArgumentException("Expected a Class, ParameterizedType, but <" + type + "> is of type " + className);
        }
    }

    public static Class<?> getInterfaceT(Object object,int position) {
        Type type = ((ParameterizedType) object.getClass().getGenericInterfaces()[position]).getActualTypeArguments()[position];
        return resolveClass(type,position);
    }
}
