// Stand-in for a kotlin-stdlib multifile part (the last part of kotlin.collections.CollectionsKt, renamed w9.f0) that the facade StubFacade extends.
package com.bravavik.android.stubs;

class StubFacadeBase {
}
