/*
 * Decides whether a TLS session matches the requested host name. One fixed host name is accepted
 * outright, and every other name is passed to the platform's default HttpsURLConnection verifier.
 */
package com.bravavik.android.v1;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 域名验证类。
 */
public class MapHostnameVerifier implements HostnameVerifier {

  public final AuthOwner owner;

  public MapHostnameVerifier(AuthOwner owner) {
    this.owner = owner;
  }

  // api.map.baidu.com 直接放行，其余域名交给默认校验
  @Override
  public boolean verify(String hostname, SSLSession session) {
    // The comparison is exact and case-sensitive. A null hostname makes equals return false, so it
    // falls through to the default verifier.
    if("api.map.baidu.com".equals(hostname)){
      return true;
    }
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }

}
