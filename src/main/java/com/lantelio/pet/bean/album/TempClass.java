/*
 * Plain holder for a path, a long time and a day string, filled by its constructor.
 */
package com.lantelio.pet.bean.album;

public class TempClass {

    public String mPath;
    public long mTime;
    public String mDay;

    public TempClass(String path, long time, String day) {
        this.mPath = path;
        this.mTime = time;
        this.mDay = day;
    }
}
