/*
 * Carries one sofa bed heating plan between screens, either as a Parcel or through Java
 * serialization. All six fields are set once in the constructor and exposed read-only. enable and
 * open are two separate flags, each stored as its own byte.
 */
package com.lantelio.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One heating plan of the sofa bed. week is the 7-character mask, planWeek its display text,
 * planTime minutes from midnight, planDpValue the raw 8-character dp block.
 */
public class SofaBenPlanBean implements Parcelable, Serializable {

    private boolean enable;
    private String planDpValue;
    private String week;
    private int planTime;
    private boolean open;
    private String planWeek;

    public SofaBenPlanBean(boolean enable, String planDpValue, String week, int planTime, boolean open, String planWeek) {
        this.enable = enable;
        this.planDpValue = planDpValue;
        this.week = week;
        this.planTime = planTime;
        this.open = open;
        this.planWeek = planWeek;
    }

    protected SofaBenPlanBean(Parcel in) {
        // This mirrors writeToParcel field for field: enable byte, dp block, week, time, open byte
        // and week text. Both methods must change together or the values shift.
        enable = in.readByte() != 0;
        planDpValue = in.readString();
        week = in.readString();
        planTime = in.readInt();
        open = in.readByte() != 0;
        planWeek = in.readString();
    }

    /**
     * The platform looks this up by its exact name to recreate beans, for example when an Intent
     * extra holding one is unpacked.
     */
    public static final Creator<SofaBenPlanBean> CREATOR = new Creator<SofaBenPlanBean>() {
        @Override
        public SofaBenPlanBean createFromParcel(Parcel in) {
            return new SofaBenPlanBean(in);
        }

        @Override
        public SofaBenPlanBean[] newArray(int size) {
            return new SofaBenPlanBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as 1 or 0, and the reading constructor treats any nonzero byte
        // as true.
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeString(planDpValue);
        dest.writeString(week);
        dest.writeInt(planTime);
        dest.writeByte((byte) (open ? 1 : 0));
        dest.writeString(planWeek);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getPlanDpValue() {
        return planDpValue;
    }

    public String getWeek() {
        return week;
    }

    public int getPlanTime() {
        return planTime;
    }

    public boolean isOpen() {
        return open;
    }

    public String getPlanWeek() {
        return planWeek;
    }
}
