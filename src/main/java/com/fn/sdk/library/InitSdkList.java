package com.fn.sdk.library;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理广告渠道适配器 注册
 */
public class InitSdkList {

    public static List<Class<?>> getSdkMap() {
        List<Class<?>> list = new ArrayList<>();
        list.add(com.fn.sdk.sdk.model.f7.F7.class);
        return list;
    }
}
