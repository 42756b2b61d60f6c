/*
 * Groups PhotoInfo entries under an albumTime string and sorts groups by that string in reverse
 * order.
 */
package com.lantelio.pet.bean.album;

import java.io.Serializable;
import java.util.List;

public class Photo implements Comparable<Photo> , Serializable {

    public String albumTime;
    public List<PhotoInfo> mPhotoInfoList;

    @Override
    public String toString() {
        return "Photo{" +
                "albumTime='" + albumTime + '\'' +
                ", mPhotoInfoList=" + mPhotoInfoList +
                '}';
    }

    @Override
    public int compareTo( Photo another) {

        if (another == null) {
            return 0;
        }
        // The swapped operands give descending order: with albumTime "a" here and "b" in another,
        // the result is positive, so "b" sorts first.
        int i =  another.albumTime.compareTo(albumTime);
        return i;
    }
}
