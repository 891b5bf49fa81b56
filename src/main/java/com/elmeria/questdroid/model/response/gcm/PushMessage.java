package com.elmeria.questdroid.model.response.gcm;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * These model classes use for GCM notification<br>
 * A PushMessage obj includes:<br>
 * -An int value for the type: {@link com.elmeria.questdroid.model.response.gcm.GcmType}<br>
 * -A PushData obj<br>
 * @see PushData<br>
 */
public class PushMessage implements Parcelable {

    public int type;
    public PushData data;

    public PushMessage(int type, PushData data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Shallow copy: the new message shares the same data object.
     */
    public PushMessage(PushMessage push) {
        this.type = push.type;
        this.data = push.data;
    }
    
    /**
     * Only type 5 builds data, as a MissionNotification; any other type leaves data null.
     */
    public PushMessage(Bundle gcmBundle, int type) {
        this.type = type;
        switch (this.type) {
            case (5): // GcmType.NEW_MISSION
                this.data = new MissionNotification(gcmBundle);
                break;


        }
    }

    private PushMessage(Parcel in) {
        this.type = in.readInt();
        // The PushData class loader is used to find the concrete data class named in the parcel.
        this.data = in.readParcelable(PushData.class.getClassLoader());
    }

    /** Implementation from Parcelable interface */
    @Override
    public int describeContents() {
        return 0;
    }

    /** Implementation from Parcelable interface */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // writeParcelable records the concrete class, which the private constructor needs to read
        // it back.
        dest.writeParcelable(this.data, flags);
    }

    /** Implementation from Parcelable interface */
    public static final Parcelable.Creator<PushMessage> CREATOR =
            new Parcelable.Creator<PushMessage>() {
                @Override
                public PushMessage createFromParcel(Parcel source) {
                    return new PushMessage(source);
                }

                @Override
                public PushMessage[] newArray(int size) {
                    return new PushMessage[size];
                }
            };
}
