/*
 * Lists the channel adapter classes the SDK registers, in a fixed order. They are given as class
 * objects, not instances, so creating or inspecting them is left to the caller.
 */
package com.fn.sdk.library;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理广告渠道适配器 注册
 */
public class InitSdkList {

    public static List<Class<?>> getSdkMap() {
        // A new list is built on each call, so a caller can change it without affecting later
        // calls. The order is the insertion order below, not numeric order: f7 comes before f4.
        List<Class<?>> list = new ArrayList<>();
        list.add(com.fn.sdk.sdk.model.f7.F7.class);
        list.add(com.fn.sdk.sdk.model.f4.F4.class);
        list.add(com.fn.sdk.sdk.model.f6.F6.class);
        list.add(com.fn.sdk.sdk.model.f16.F16.class);
        list.add(com.fn.sdk.sdk.model.f5.F5.class);
        list.add(com.fn.sdk.sdk.model.f11.F11.class);
        list.add(com.fn.sdk.sdk.model.f13.F13.class);
        list.add(com.fn.sdk.sdk.model.f15.F15.class);
        list.add(com.fn.sdk.sdk.model.f31.F31.class);
        list.add(com.fn.sdk.sdk.model.f32.F32.class);
        list.add(com.fn.sdk.sdk.model.f33.F33.class);
        list.add(com.fn.sdk.sdk.model.f8.F8.class);
        list.add(com.fn.sdk.sdk.model.f10.F10.class);
        list.add(com.fn.sdk.sdk.model.f23.F23.class);
        list.add(com.fn.sdk.sdk.model.f29.F29.class);
        list.add(com.fn.sdk.sdk.model.f30.F30.class);
        list.add(com.fn.sdk.sdk.model.f24.F24.class);
        list.add(com.fn.sdk.sdk.model.f22.F22.class);
        list.add(com.fn.sdk.sdk.model.f26.F26.class);
        list.add(com.fn.sdk.sdk.model.f27.F27.class);
        return list;
    }
}
