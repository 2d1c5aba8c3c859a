/*
 * Lists the initialisation classes of third-party modules. getSdkMap builds a new list on each
 * call holding F19, F20 and F24 in that order, so a caller that changes it affects no other
 * caller.
 */
package com.fn.sdk.library;

import com.fn.sdk.sdk.initmodel.f19.F19;
import com.fn.sdk.sdk.initmodel.f20.F20;
import com.fn.sdk.sdk.initmodel.f24.F24;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理三方初始化 注册
 */
public class InitSdkRegistry {

    public static final Class<?> INIT_SDK_JPUSH = F19.class; // jPush 初始化
    public static final Class<?> INIT_SDK_TTQT = F20.class;

    public static final Class<?> INIT_SDK_UPUSH = F24.class; //友盟


    public static List<Class<?>> getSdkMap(){
        List<Class<?>> list = new ArrayList<>();
        list.add(INIT_SDK_JPUSH);
        list.add(INIT_SDK_TTQT);
        list.add(INIT_SDK_UPUSH);
        return list;
    }
}
