package com.nx.assist;

import android.os.Parcel;
import android.os.Parcelable;

class ProgressModelCreator implements Parcelable.Creator<ProgressModel> {
    @Override
    public ProgressModel createFromParcel(Parcel in) {
        return new ProgressModel(in);
    }

    @Override
    public ProgressModel[] newArray(int size) {
        return new ProgressModel[size];
    }
}
