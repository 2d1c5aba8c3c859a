// Stand-in for the Fox ADX SDK's constants (com.bravavik.android.adx.base.FoxADXConstant), which no registry here serves.
package com.bravavik.android.adx.base;

public class FoxADXConstant {
    public enum CURRENCY { RMB }
}
