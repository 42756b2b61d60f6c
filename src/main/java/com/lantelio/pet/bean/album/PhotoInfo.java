/*
 * Photo entry with a path, a long timestamp and a checked flag, sorted by mTime in descending
 * order.
 */
package com.lantelio.pet.bean.album;

import java.io.Serializable;

public class PhotoInfo implements Comparable<PhotoInfo> , Serializable {

    public String path;
    public long mTime;
    public boolean mIsChecked;

    @Override
    public int compareTo(PhotoInfo anotherPhotoInfo) {

        if (anotherPhotoInfo == null) {
            return 0;
        }
        // The long difference is widened to double and only its sign is used: mTime 200 against
        // 100 gives 100, which returns -1, so the larger time sorts first.
        double time = mTime - anotherPhotoInfo.mTime;
        int i = 0;
        if (time > 0) {
            i = -1;
        } else if (time < 0) {
            i = 1;
        }
        return i;
    }

    @Override
    public String toString() {
        return "PhotoInfo{" +
                "path='" + path + '\'' +
                ", mTime=" + mTime +
                '}';
    }
}
