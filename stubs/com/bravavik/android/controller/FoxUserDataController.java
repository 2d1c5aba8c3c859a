// Stand-in for the Fox ADX SDK's user-data controller (com.bravavik.android.controller), which no registry here serves; F26 looks it up by name.
package com.bravavik.android.controller;

public class FoxUserDataController extends FoxCustomController {
    private static final FoxUserDataController instance = new FoxUserDataController();

    public static FoxUserDataController getInstance() {
        return instance;
    }

    public void setUserAgree(boolean agree) {
    }
}
