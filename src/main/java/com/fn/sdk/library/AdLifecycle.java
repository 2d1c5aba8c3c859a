/*
 * Abstract two-step contract: subclasses supply init and exec, each returning T.
 */
package com.fn.sdk.library;

/**
 * 广告声明周期
 */

public abstract class AdLifecycle<T> {

    public abstract T init();

    public abstract T exec();
}
