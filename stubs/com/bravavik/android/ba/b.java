// Stand-in for one of kotlin-stdlib's two contract marker annotations (kotlin.contracts.ExperimentalContracts or kotlin.internal.ContractsDsl) under its renamed name (com.bravavik.android.ba.b).
package com.bravavik.android.ba;

public @interface b {
}
