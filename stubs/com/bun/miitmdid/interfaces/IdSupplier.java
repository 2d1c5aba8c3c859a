// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry here serves: the ids a device's provider hands out.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
