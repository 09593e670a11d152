/*
 * Carries an int title, a list of strings and an all-day flag, can be parcelled between Android
 * components, and sorts by title. Parceling writes int, then string list, then byte, and the
 * Parcel constructor must read them back in that same order.
 */
package com.miviren.ctronics.thecamhi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TimeArrayBean implements Parcelable , Comparable<TimeArrayBean>{
    public int title=0;
    public ArrayList<String> arrs=new ArrayList<>();
    public boolean mIsAllDay=false;

    /**
     * Leaves title at 0, the list empty and the flag false.
     */
    public TimeArrayBean() {
    }

    /**
     * Stores the caller's list reference itself and leaves the flag false.
     */
    public TimeArrayBean(int title, ArrayList<String> arrs) {
        this.title = title;
        this.arrs = arrs;
    }

    protected TimeArrayBean(Parcel in) {
        title = in.readInt();
        arrs = in.createStringArrayList();
        mIsAllDay = in.readByte() != 0;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public ArrayList<String> getArrs() {
        return arrs;
    }

    public void setArrs(ArrayList<String> arrs) {
        this.arrs = arrs;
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
        dest.writeStringList(arrs);
        dest.writeByte((byte) (mIsAllDay ? 1 : 0));
    }
    @Override
    public int compareTo(TimeArrayBean timeArrayBean) {
        // Sorts ascending by title, so a smaller title gives a negative result: titles 2 and 5
        // yield -3.
        return this.title-timeArrayBean.title;
    }
    public static final Creator<TimeArrayBean> CREATOR = new Creator<TimeArrayBean>() {
        @Override
        public TimeArrayBean createFromParcel(Parcel in) {
            return new TimeArrayBean(in);
        }

        @Override
        public TimeArrayBean[] newArray(int size) {
            return new TimeArrayBean[size];
        }
    };
}
