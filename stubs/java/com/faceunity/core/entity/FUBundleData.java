// Stand-in for FaceUnity Nama 8.x (com.faceunity.core.entity.FUBundleData): names a bundle file by its path.
package com.faceunity.core.entity;

public class FUBundleData {
    private final String path;

    public FUBundleData(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
