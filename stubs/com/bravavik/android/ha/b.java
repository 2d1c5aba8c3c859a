// Stand-in for the other of kotlin-stdlib's two contract marker annotations (kotlin.internal.ContractsDsl or kotlin.contracts.ExperimentalContracts) under its renamed name (com.bravavik.android.ha.b).
package com.bravavik.android.ha;

public @interface b {
}
