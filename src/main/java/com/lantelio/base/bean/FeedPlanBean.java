/*
 * Carries one feeding plan between screens, either as a Parcel or through Java serialization. The
 * three constructors fill different subsets of the fields. The numeric ones are for plans keyed by
 * minutes, while the string one is for plans whose time is already text, leaving feedNum and
 * planTime at 0 and open false. Only feedNum and planTime can be changed after construction.
 */
package com.lantelio.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One feeding plan entry. planTime is minutes from midnight, loops the 7-character week mask
 * ("1" = that day on), planDpValue the plan's raw 10-character dp block.
 */
public class FeedPlanBean implements Parcelable, Serializable {

    private int feedNum;
    private int planTime;
    private String planTimeStr;
    private String loops;
    private boolean open;
    private String planDpValue;

    public FeedPlanBean(int feedNum, int planTime) {
        // This leaves loops, planTimeStr and planDpValue null and open false, for plans that carry
        // only an amount and a time.
        this.feedNum = feedNum;
        this.planTime = planTime;
    }

    public FeedPlanBean(int feedNum, int planTime, String loops, boolean open, String planDpValue) {
        this.feedNum = feedNum;
        this.planTime = planTime;
        this.loops = loops;
        this.open = open;
        this.planDpValue = planDpValue;
    }

    //Hagen 计划列表："HH:mm"、星期、原始 dp
    public FeedPlanBean(String planTimeStr, String loops, String planDpValue) {
        this.planTimeStr = planTimeStr;
        this.loops = loops;
        this.planDpValue = planDpValue;
    }

    protected FeedPlanBean(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. Reordering one side
        // alone would put values into the wrong fields.
        feedNum = in.readInt();
        planTime = in.readInt();
        planTimeStr = in.readString();
        loops = in.readString();
        // The boolean travels as a single byte, and any nonzero byte reads back as true.
        open = in.readByte() != 0;
        planDpValue = in.readString();
    }

    /**
     * Parcelable requires this exact field name, so the platform can rebuild beans and arrays of
     * beans from a Parcel.
     */
    public static final Creator<FeedPlanBean> CREATOR = new Creator<FeedPlanBean>() {
        @Override
        public FeedPlanBean createFromParcel(Parcel in) {
            return new FeedPlanBean(in);
        }

        @Override
        public FeedPlanBean[] newArray(int size) {
            return new FeedPlanBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(feedNum);
        dest.writeInt(planTime);
        dest.writeString(planTimeStr);
        dest.writeString(loops);
        dest.writeByte((byte) (open ? 1 : 0));
        dest.writeString(planDpValue);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    public int getFeedNum() {
        return feedNum;
    }

    public void setFeedNum(int feedNum) {
        this.feedNum = feedNum;
    }

    public int getPlanTime() {
        return planTime;
    }

    public void setPlanTime(int planTime) {
        this.planTime = planTime;
    }

    public String getPlanTimeStr() {
        return planTimeStr;
    }

    public String getLoops() {
        return loops;
    }

    public boolean isOpen() {
        return open;
    }

    public String getPlanDpValue() {
        return planDpValue;
    }
}
