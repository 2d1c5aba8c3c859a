// Stand-in for a kotlin-stdlib multifile part (the last part of a kotlin.collections facade, renamed w9.a1) that the facade StubFacadeTwo extends.
package com.bravavik.android.stubs;

class StubFacadeBaseTwo {
}
