/*
 * Parcelable progress record holding current, total and a done flag. The Parcel constructor reads
 * two longs and then one byte, in the same order writeToParcel writes them, and the two must stay
 * matched.
 */
package com.nx.assist;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgressModel implements Parcelable
{
    private long current;
    private long total;
    private boolean done = false;

    protected ProgressModel(Parcel in)
    {
        current = in.readLong();
        total = in.readLong();
        done = in.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(current);
        dest.writeLong(total);
        dest.writeByte((byte) (done ? 1 : 0));
    }

    public static final Creator<ProgressModel> CREATOR = new ProgressModelCreator();
}
