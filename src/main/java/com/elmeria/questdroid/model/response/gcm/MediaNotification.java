/*
 * Holds a media-related push payload that Gson fills from JSON, mapping quest_id and quest_name
 * onto id and name, and that Parcelable carries between Android components. The Parcel constructor
 * and writeToParcel must handle the same five fields in the same order, because a Parcel is read
 * back sequentially with no field names; CREATOR is what Android uses to rebuild instances.
 */
package com.elmeria.questdroid.model.response.gcm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MediaNotification implements Parcelable {

    @SerializedName(value = "quest_id")
    public long id;
    @SerializedName(value = "quest_name")
    public String name;
    public String voter;
    public String username;
    public Double avgRate;

    public MediaNotification() {}

    MediaNotification(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.voter = in.readString();
        this.username = in.readString();
        // avgRate is a boxed Double that may be null, so it goes through readValue, which handles
        // a written null, rather than readDouble.
        this.avgRate = (Double) in.readValue(Double.class.getClassLoader());
    }

    /** Implementation from Parcelable interface */
    @Override
    public int describeContents() {
        return 0;
    }

    /** Implementation from Parcelable interface */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.voter);
        dest.writeString(this.username);
        dest.writeValue(this.avgRate);
    }

    /** Implementation for Parcelable interface */
    public static final Creator<MediaNotification> CREATOR = new Creator<MediaNotification>() {
        @Override
        public MediaNotification createFromParcel(Parcel source) {
            return new MediaNotification(source);
        }

        @Override
        public MediaNotification[] newArray(int size) {
            return new MediaNotification[size];
        }
    };
}
