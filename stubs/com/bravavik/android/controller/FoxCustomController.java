// Stand-in for the Fox ADX SDK's user-data controller base (com.bravavik.android.controller), which no registry here serves.
package com.bravavik.android.controller;

public abstract class FoxCustomController {
}
