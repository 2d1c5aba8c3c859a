/*
 * Parses JSON text into the given class through fastjson.
 */
package com.fn.sdk.library;

import com.alibaba.fastjson.JSON;

public class JsonUtils {
    public static <T> T strToClass(String jsonStr, Class<T> clz) {
        return JSON.parseObject(jsonStr, clz);
    }
}
