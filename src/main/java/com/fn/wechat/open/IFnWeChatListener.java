package com.fn.wechat.open;

import java.util.Map;

/**
 * Answer of a WeChat request: a map with "code" and "msg".
 */
public interface IFnWeChatListener {
    void success(Map<String, String> msg);

    void error(Map<String, String> msg);
}
