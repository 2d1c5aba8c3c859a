/*
 * Receives authentication results through its a callback, casts them to String and hands them to
 * AuthManager.notifyAuthResult with the manager and listener key fixed when the object was built.
 */
package com.bravavik.android.v1;

/**
 * 用于接收鉴权结果
 */
public class AuthTokenListener implements com.baidu.lbsapi.auth.e.a_2 {

  public final AuthManager manager;
  public final String listenerKey;
  
  public AuthTokenListener(final AuthManager manager, String listenerKey) {
    this.manager = manager;
    this.listenerKey = listenerKey;
  }
  
  @Override
  public void a(Object obj) {
    // 回调鉴权结果
    onAuthResult((String) obj);
  }
  
  /**
   * Both callback paths end here, so results reach AuthManager under the same listener key.
   */
  public void onAuthResult(String result) {
    AuthManager.notifyAuthResult(this.manager, result, this.listenerKey);
  }

}
