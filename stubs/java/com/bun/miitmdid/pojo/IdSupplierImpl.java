// Stand-in for the MSA OAID SDK (com.bun.miitmdid.pojo.IdSupplierImpl): the supplier of a device with no identifiers:
// not supported, every id empty.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getVAID() {
        return "";
    }

    @Override
    public String getAAID() {
        return "";
    }
}
