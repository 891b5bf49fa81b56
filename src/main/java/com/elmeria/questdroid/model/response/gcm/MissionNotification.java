/*
 * Carries a new-mission push payload that can be built from JSON via Gson, from a push Bundle, by
 * copying another instance, or from a Parcel. As a PushData it is the object PushMessage creates
 * for type 5 and writes inside its own Parcel. The private Parcel constructor and writeToParcel
 * must handle id, name, coin, reward, cash and openDetailFragment in the same order.
 */
package com.elmeria.questdroid.model.response.gcm;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MissionNotification implements Parcelable, PushData {

    public String id;

    @SerializedName(value = "quest_name")
    public String name;

    public String coin;

    public String reward;

    public String cash;

    // indicate that app should open detail fragment
    public boolean openDetailFragment = true;

    public MissionNotification() {}


	/**
	 * Reads the keys domain_id, quest_name, coins and reward; Bundle.getString gives null for a
	 * missing key, cash stays null and openDetailFragment keeps its default of true.
	 */
	public MissionNotification(Bundle bundle){
		this.id = bundle.getString("domain_id");
		this.name = bundle.getString("quest_name");
		this.coin = bundle.getString("coins");
		this.reward = bundle.getString("reward");
	}

    /**
     * Copies each field one by one; the strings are immutable, so the copy shares no mutable state
     * with data.
     */
    public MissionNotification(MissionNotification data) {
        this.id = data.id;
        this.name = data.name;
        this.coin = data.coin;
        this.reward = data.reward;
        this.cash = data.cash;
        this.openDetailFragment = data.openDetailFragment;
    }

    private MissionNotification(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.coin = in.readString();
        this.reward = in.readString();
        this.cash = in.readString();
        // The boolean travels as one byte, any non-zero value meaning true, matching the 1 or 0
        // written by writeToParcel.
        this.openDetailFragment = in.readByte() != 0;
    }

    /** Implementation from Parcelable interface */
    @Override
    public int describeContents() {
        return 0;
    }

    /** Implementation from Parcelable interface */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.coin);
        dest.writeString(this.reward);
        dest.writeString(this.cash);
        dest.writeByte(this.openDetailFragment ? (byte) 1 : (byte) 0);
    }

    /** Implementation from Parcelable interface */
    public static final Parcelable.Creator<MissionNotification> CREATOR =
            new Parcelable.Creator<MissionNotification>() {
                @Override
                public MissionNotification createFromParcel(Parcel source) {
                    return new MissionNotification(source);
                }

                @Override
                public MissionNotification[] newArray(int size) {
                    return new MissionNotification[size];
                }
            };
}
