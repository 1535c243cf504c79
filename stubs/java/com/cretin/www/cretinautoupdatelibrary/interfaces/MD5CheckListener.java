// Replacement for the cretin update library (com.cretin.www.cretinautoupdatelibrary), written from its callers: told whether the downloaded apk has the expected MD5.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface MD5CheckListener {

    void fileMd5CheckFail(String originMD5, String localMD5);

    void fileMd5CheckSuccess();
}
