package com.elmeria.questdroid.model.response.gcm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Interface for the data objects carried by a PushMessage<br>
 * @see MissionNotification<br>
 */
public interface PushData extends Parcelable {

    /**
     * Extending Parcelable lets PushMessage write its data with writeParcelable and read it back.
     */
    @Override
    int describeContents();

    @Override
    void writeToParcel(Parcel dest, int flags);
}
