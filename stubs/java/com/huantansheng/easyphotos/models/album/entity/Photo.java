// Replacement for EasyPhotos 3 (com.huantansheng.easyphotos), written from its callers: a picked photo or video: its file path and MIME type.
package com.huantansheng.easyphotos.models.album.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries only path and type; EasyPhotos's Photo also holds name, URI, size, dimensions and
 * duration.
 */
public class Photo implements Parcelable {
    public String path;
    public String type;

    public Photo(String path, String type) {
        this.path = path;
        this.type = type;
    }

    protected Photo(Parcel in) {
        this.path = in.readString();
        this.type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.type);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
