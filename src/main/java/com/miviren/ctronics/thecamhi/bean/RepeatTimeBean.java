/*
 * Holds an int title, a time-range string and an all-day flag, and lets Android pass them between
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, int then string then byte, because a Parcel is read back strictly in the order it was
 * written.
 */
package com.miviren.ctronics.thecamhi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RepeatTimeBean implements Parcelable {
    public int title=0;
    public String timeRange;
    public boolean mIsAllDay=false;
    public RepeatTimeBean(int title, String timeRange, boolean mIsAllDay) {
        this.title = title;
        this.timeRange = timeRange;
        this.mIsAllDay = mIsAllDay;
    }
    /**
     * Reads the fields in the order writeToParcel wrote them, and any byte other than 0 restores
     * the flag as true.
     */
    protected RepeatTimeBean(Parcel in) {
        title = in.readInt();
        timeRange = in.readString();
        mIsAllDay= in.readByte() != 0;
    }

    public static final Creator<RepeatTimeBean> CREATOR = new Creator<RepeatTimeBean>() {
        @Override
        public RepeatTimeBean createFromParcel(Parcel in) {
            return new RepeatTimeBean(in);
        }

        @Override
        public RepeatTimeBean[] newArray(int size) {
            return new RepeatTimeBean[size];
        }
    };

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public boolean ismIsAllDay() {
        return mIsAllDay;
    }

    public void setmIsAllDay(boolean mIsAllDay) {
        this.mIsAllDay = mIsAllDay;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(title);
        dest.writeString(timeRange);
        // The boolean goes out as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (mIsAllDay ? 1 : 0));
    }
}
