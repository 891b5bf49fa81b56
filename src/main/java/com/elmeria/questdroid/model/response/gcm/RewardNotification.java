/*
 * Holds a reward push payload that Gson fills from JSON, mapping quest_name and reward_id onto
 * name and rewardId, and that Parcelable carries between Android components. writeToParcel and the
 * Parcel constructor must keep the same five-field order, strings first and the long last, or
 * fields would be read into the wrong slots.
 */
package com.elmeria.questdroid.model.response.gcm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RewardNotification implements Parcelable {

    public String cashValue;
    public String coins;
    @SerializedName(value = "quest_name")
    public String name;
    public String reward;
    /**
     * Being a primitive long, rewardId is 0 when the JSON omits reward_id.
     */
    @SerializedName(value = "reward_id")
    public long rewardId;


    public RewardNotification() {}

    RewardNotification(Parcel in) {
        this.cashValue = in.readString();
        this.coins = in.readString();
        this.name = in.readString();
        this.reward = in.readString();
        // Read last because writeToParcel writes it last; swapping the order would shift every
        // field after it.
        this.rewardId = in.readLong();
    }

    /** Implementation from Parcelable interface */
    @Override
    public int describeContents() {
        return 0;
    }

    /** Implementation from Parcelable interface */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cashValue);
        dest.writeString(this.coins);
        dest.writeString(this.name);
        dest.writeString(this.reward);
        dest.writeLong(this.rewardId);
    }

    /** Implementation for Parcelable interface */
    public static final Creator<RewardNotification> CREATOR = new Creator<RewardNotification>() {
        @Override
        public RewardNotification createFromParcel(Parcel source) {
            return new RewardNotification(source);
        }

        @Override
        public RewardNotification[] newArray(int size) {
            return new RewardNotification[size];
        }
    };
}
