// Stand-in for the Ym SDK's login event (com.belrador.utils.LoginResult), which no registry here serves: the user and the page to open next.
package com.belrador.utils;

public class LoginResult {
    public final String uid;
    public final String url;

    public LoginResult(String uid, String url) {
        this.uid = uid;
        this.url = url;
    }
}
