// Stand-in for the Fox ADX SDK's ad bean (com.bravavik.android.adx.base.FoxADXADBean), which no registry here serves.
package com.bravavik.android.adx.base;

public class FoxADXADBean {
}
