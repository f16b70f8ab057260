// Stand-in for the UVCCamera library's Size: one frame size a UVC camera offers.
package com.serenegiant.usb;

import android.os.Parcel;
import android.os.Parcelable;

public class Size implements Parcelable {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This stub parcels only width and height; the library's Size also carries fields such as its
     * type, index and frame rates.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<Size> CREATOR = new Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel source) {
            return new Size(source.readInt(), source.readInt());
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };
}
