/*
 * Holds a reward tied to a quest, a bidding item, a collaboration and an image, carried between
 * Android components as a Parcel. The Parcel constructor reads fields in the order writeToParcel
 * writes them, with -1 standing for a null date. equals and hashCode use the same ten fields, so
 * rewards that are equal also hash alike.
 */
package com.elmeria.questdroid.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Reward implements Parcelable {

    public Long id;
    /**
     * A plain boolean, so it is parcelled as one byte and defaults to false.
     */
    public boolean expired = false;
    public Date   creation_date;
    public Date   expiration_date;
    public String reward_url;
    public Quest    quest;
    public BiddingItem biddingItem;
    public Collaboration collaboration;
    public Image    image;
    public String   objectSignedUrl;

    public Reward() {

    }

    /**
     * Must mirror writeToParcel field for field, since a Parcel carries no names.
     */
    Reward(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.expired = in.readByte() != 0;
        long tmpCreation_date = in.readLong();
        this.creation_date = tmpCreation_date == -1 ? null : new Date(tmpCreation_date);
        long tmpExpiration_date = in.readLong();
        this.expiration_date = tmpExpiration_date != -1 ? new Date(tmpExpiration_date) : null;
        this.reward_url = in.readString();
        this.quest = in.readParcelable(Quest.class.getClassLoader());
        this.biddingItem = in.readParcelable(BiddingItem.class.getClassLoader());
        this.collaboration = in.readParcelable(Collaboration.class.getClassLoader());
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.objectSignedUrl = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects a null o and accepts subclasses of Reward.
        if (!(o instanceof Reward)) return false;

        Reward reward = (Reward) o;

        if (expired != reward.expired) return false;
        if (biddingItem != null ? !biddingItem.equals(reward.biddingItem) : reward.biddingItem != null)
            return false;
        // Each remaining field counts as equal when both sides are null or its equals returns
        // true. Every one of these checks must hold for the rewards to be equal.
        return !(collaboration != null ? !collaboration.equals(reward.collaboration) : reward.collaboration != null) && !(creation_date != null ? !creation_date.equals(reward.creation_date) : reward.creation_date != null) && !(expiration_date != null ? !expiration_date.equals(reward.expiration_date) : reward.expiration_date != null) && !(id != null ? !id.equals(reward.id) : reward.id != null) && !(image != null ? !image.equals(reward.image) : reward.image != null) && !(objectSignedUrl != null ? !objectSignedUrl.equals(reward.objectSignedUrl) : reward.objectSignedUrl != null) && !(quest != null ? !quest.equals(reward.quest) : reward.quest != null) && !(reward_url != null ? !reward_url.equals(reward.reward_url) : reward.reward_url != null);

    }

    @Override
    public int hashCode() {
        // Folds each field in with the multiplier 31, using 0 for nulls and 1 or 0 for expired.
        // Example: with id 5, expired true and all else null, the result goes 5, then 31*5+1=156,
        // then 156*31=4836, and so on. Later steps wrap around on int overflow.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (expired ? 1 : 0);
        result = 31 * result + (creation_date != null ? creation_date.hashCode() : 0);
        result = 31 * result + (expiration_date != null ? expiration_date.hashCode() : 0);
        result = 31 * result + (reward_url != null ? reward_url.hashCode() : 0);
        result = 31 * result + (quest != null ? quest.hashCode() : 0);
        result = 31 * result + (biddingItem != null ? biddingItem.hashCode() : 0);
        result = 31 * result + (collaboration != null ? collaboration.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (objectSignedUrl != null ? objectSignedUrl.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeByte(expired ? (byte) 1 : (byte) 0);
        dest.writeLong(this.creation_date != null ? this.creation_date.getTime() : -1);
        dest.writeLong(this.expiration_date != null ? this.expiration_date.getTime() : -1);
        dest.writeString(this.reward_url);
        dest.writeParcelable(this.quest, 0);
        // quest is written with flags 0, while these three nested objects pass the caller's flags
        // through.
        dest.writeParcelable(this.biddingItem, flags);
        dest.writeParcelable(this.collaboration, flags);
        dest.writeParcelable(this.image, flags);
        dest.writeString(this.objectSignedUrl);
    }

    /**
     * Android uses this static field to rebuild a Reward from a Parcel.
     */
    public static final Parcelable.Creator<Reward> CREATOR = new Parcelable.Creator<Reward>() {
        public Reward createFromParcel(Parcel source) {
            return new Reward(source);
        }

        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
}
