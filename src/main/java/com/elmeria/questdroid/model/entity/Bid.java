/*
 * Carries one coin bid by a user and lets it be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same field order, because the Parcel
 * stores no field names; a new field must go in at the same position in both. equals and hashCode
 * use all six fields, so a Bid rebuilt from a Parcel compares equal to the one that was written.
 */
package com.elmeria.questdroid.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Bid implements Parcelable
{
    /**
     * Android looks up this static field by name to rebuild Bid objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Bid> CREATOR = new Parcelable.Creator<Bid>() {
        @Override
        public Bid createFromParcel(Parcel source) {
            return new Bid(source);
        }

        @Override
        public Bid[] newArray(int size) {
            return new Bid[size];
        }
    };
    /**
     * Bid properties
     */
    public Long id;
    public Date bidAt;
    public Date updateAt;
    public Integer coins;
    public User bidder;
    public Integer status;

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Dates arrive as epoch
     * milliseconds, with -1 meaning null, and bidder is rebuilt through User's own Parcelable
     * code.
     */
    Bid(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        long tmpBidAt = in.readLong();
        this.bidAt = tmpBidAt == -1 ? null : new Date(tmpBidAt);
        long tmpUpdateAt = in.readLong();
        this.updateAt = tmpUpdateAt == -1 ? null : new Date(tmpUpdateAt);
        this.coins = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bidder = in.readParcelable(User.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Bid)) return false;

        Bid bid = (Bid) o;

        if (this.bidAt != null ? !this.bidAt.equals(bid.bidAt) : bid.bidAt != null) return false;
        // Nested objects such as bidder are compared through their own equals.
        if (this.bidder != null ? !bidder.equals(bid.bidder) : bid.bidder != null) return false;
        if (this.coins != null ? !coins.equals(bid.coins) : bid.coins != null) return false;
        if (this.id != null ? !id.equals(bid.id) : bid.id != null) return false;
        if (this.status != null ? !status.equals(bid.status) : bid.status != null) return false;
        if (this.updateAt != null ? !updateAt.equals(bid.updateAt) : bid.updateAt != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result times 31 plus the field's hash, with null counting as
        // 0. For id 1 and every other field null, the steps give 1, 31, 961, 29791, 923521,
        // 28629151.
        int result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + (this.bidAt != null ? this.bidAt.hashCode() : 0);
        result = 31 * result + (this.updateAt != null ? this.updateAt.hashCode() : 0);
        result = 31 * result + (this.coins != null ? this.coins.hashCode() : 0);
        result = 31 * result + (this.bidder != null ? this.bidder.hashCode() : 0);
        result = 31 * result + (this.status != null ? this.status.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        // A missing date is written as -1, so that a primitive long slot can still stand for null.
        dest.writeLong(this.bidAt != null ? this.bidAt.getTime() : -1);
        dest.writeLong(this.updateAt != null ? this.updateAt.getTime() : -1);
        dest.writeValue(this.coins);
        dest.writeParcelable(this.bidder, 0);
        dest.writeValue(this.status);
    }
}
