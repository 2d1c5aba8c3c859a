/*
 * Base for ad strategies: subclasses implement init, exec and show, each returning T, and can be
 * handed a BaseStrategy model through setStrategyModel before they run. Two reflection helpers
 * load a class by its fully qualified name and return a public method or constructor, throwing if
 * the class or member is absent.
 */
package com.fn.sdk.library;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * desc       : 策略
 */

public abstract class AdStrategy<T> {

    public BaseStrategy strategyModel;

    public abstract T exec();
    public abstract T show();
    public abstract T init();


    public void setStrategyModel(BaseStrategy strategyModel) {
        this.strategyModel = strategyModel;
    }

    public Method getStaticMethod(final String className, final String methodName,
                                    Class<?>... parameterTypes) throws ClassNotFoundException,
            NoSuchMethodException {
        Class<?> clazz = Class.forName(className);
        Method method = clazz.getMethod(methodName, parameterTypes);
        // setAccessible lets the returned Method be invoked even when its declaring class is not
        // public.
        method.setAccessible(true);
        return method;
    }
    @SuppressWarnings("unchecked")
    public Constructor<?> getInstanceConstructor(final String className,
                                                 Class<?>... parameterTypes) throws NoSuchMethodException,
            ClassNotFoundException {
        Class<?> clazz = Class.forName(className);
        return clazz.getConstructor(parameterTypes);
    }
}
