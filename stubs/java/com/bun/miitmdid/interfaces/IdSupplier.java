// Stand-in for the MSA OAID SDK (com.bun.miitmdid.interfaces.IdSupplier): the device identifiers the SDK reports.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
