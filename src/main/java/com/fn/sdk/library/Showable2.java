/*
 * Single-method contract for anything that can display itself, such as RewardAdItem.
 */
package com.fn.sdk.library;

/**
 * 可展示的广告项
 */
public interface Showable2 {

    void show();
}
