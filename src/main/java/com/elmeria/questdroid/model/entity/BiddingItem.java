/*
 * Describes an item put up for coin bidding, with its coin bounds, time window, creator, latest
 * bid, full bid list and reward, and lets it be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor walk the same sixteen fields in the same order. Nested
 * User, Bid and Reward objects are written and read through their own Parcelable code, the bid
 * list through Parcel's list methods, and itemValue through Java serialization. equals and
 * hashCode both use every field, so two items match only when all values, including the nested
 * bids, are equal.
 */
package com.elmeria.questdroid.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BiddingItem implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild items and item arrays from a Parcel.
     */
    public static final Parcelable.Creator<BiddingItem> CREATOR = new Parcelable.Creator<BiddingItem>() {
        @Override
        public BiddingItem createFromParcel(Parcel source) {
            return new BiddingItem(source);
        }

        @Override
        public BiddingItem[] newArray(int size) {
            return new BiddingItem[size];
        }
    };
    /**
     * BiddingItem
     */
    public Long id;
    /**
     * Written and read with the Parcel string methods, so a null name survives the round trip.
     */
    public String itemName;
    public Integer category;
    public String description;
    /**
     * Kept as a BigDecimal so the item value is not rounded; it crosses the Parcel through
     * serialization.
     */
    public BigDecimal itemValue;
    public Integer minCoin;
    public Integer maxCoin;
    public Date createAt;
    public Date beginAt;
    public Date endAt;
    public String itemUrl;
    public User creator;
    public Date updateAt;
    public Integer status;
    public Bid lastBid;
    /**
     * Compared element by element in equals, so list order matters.
     */
    public List<Bid> bids;
    public Reward reward;


    /**
     * Must mirror writeToParcel field by field: one step out of order would shift every later read
     * onto the wrong data. Dates use -1 for null. bids is given a fresh ArrayList before readList
     * fills it, so after unparcelling it is never null, even when the list that was written held
     * no entries.
     */
    BiddingItem(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.itemName = in.readString();
        this.category = (Integer) in.readValue(Integer.class.getClassLoader());
        this.description = in.readString();
        this.itemValue = (BigDecimal) in.readSerializable();
        this.minCoin = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxCoin = (Integer) in.readValue(Integer.class.getClassLoader());
        long tmpCreateAt = in.readLong();
        this.createAt = tmpCreateAt == -1 ? null : new Date(tmpCreateAt);
        long tmpBeginAt = in.readLong();
        this.beginAt = tmpBeginAt == -1 ? null : new Date(tmpBeginAt);
        long tmpEndAt = in.readLong();
        this.endAt = tmpEndAt == -1 ? null : new Date(tmpEndAt);
        this.itemUrl = in.readString();
        this.creator = in.readParcelable(User.class.getClassLoader());
        long tmpUpdateAt = in.readLong();
        this.updateAt = tmpUpdateAt == -1 ? null : new Date(tmpUpdateAt);
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        // Bid's class loader is passed so the Parcel can locate Bid.CREATOR.
        this.lastBid = in.readParcelable(Bid.class.getClassLoader());
        this.bids = new ArrayList<>();
        // readList appends to the given list, which is why the empty ArrayList must exist first.
        in.readList(this.bids, Bid.class.getClassLoader());
        this.reward = in.readParcelable(Reward.class.getClassLoader());
    }

    /**
     * Checks each field with a null-aware comparison; two nulls count as equal, while a null
     * against a value does not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BiddingItem)) return false;

        BiddingItem that = (BiddingItem) o;

        if (this.beginAt != null ? !this.beginAt.equals(that.beginAt) : that.beginAt != null)
            return false;
        // List equality compares the bids pairwise with Bid.equals, in order.
        if (this.bids != null ? !this.bids.equals(that.bids) : that.bids != null) return false;
        if (this.category != null ? !this.category.equals(that.category) : that.category != null)
            return false;
        if (this.createAt != null ? !this.createAt.equals(that.createAt) : that.createAt != null)
            return false;
        if (this.creator != null ? !this.creator.equals(that.creator) : that.creator != null)
            return false;
        if (this.description != null ? !this.description.equals(that.description) : that.description != null)
            return false;
        if (this.endAt != null ? !this.endAt.equals(that.endAt) : that.endAt != null) return false;
        if (this.id != null ? !this.id.equals(that.id) : that.id != null) return false;
        if (this.itemName != null ? !this.itemName.equals(that.itemName) : that.itemName != null)
            return false;
        if (this.itemUrl != null ? !this.itemUrl.equals(that.itemUrl) : that.itemUrl != null)
            return false;
        if (this.itemValue != null ? !this.itemValue.equals(that.itemValue) : that.itemValue != null)
            return false;
        if (this.lastBid != null ? !this.lastBid.equals(that.lastBid) : that.lastBid != null)
            return false;
        if (this.maxCoin != null ? !this.maxCoin.equals(that.maxCoin) : that.maxCoin != null)
            return false;
        if (this.minCoin != null ? !this.minCoin.equals(that.minCoin) : that.minCoin != null)
            return false;
        if (this.reward != null ? !this.reward.equals(that.reward) : that.reward != null)
            return false;
        if (this.status != null ? !this.status.equals(that.status) : that.status != null)
            return false;
        if (this.updateAt != null ? !this.updateAt.equals(that.updateAt) : that.updateAt != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds in the fields in declaration order, multiplying by 31 each step, with null adding
        // 0. With only id set to 2, the value after the first two steps is 2, then 62, and it
        // keeps growing by 31 per field; int overflow simply wraps.
        int result = this.id != null ? this.id.hashCode() : 0;
        result = 31 * result + (this.itemName != null ? this.itemName.hashCode() : 0);
        result = 31 * result + (this.category != null ? this.category.hashCode() : 0);
        result = 31 * result + (this.description != null ? this.description.hashCode() : 0);
        result = 31 * result + (this.itemValue != null ? this.itemValue.hashCode() : 0);
        result = 31 * result + (this.minCoin != null ? this.minCoin.hashCode() : 0);
        result = 31 * result + (this.maxCoin != null ? this.maxCoin.hashCode() : 0);
        result = 31 * result + (this.createAt != null ? this.createAt.hashCode() : 0);
        result = 31 * result + (this.beginAt != null ? this.beginAt.hashCode() : 0);
        result = 31 * result + (this.endAt != null ? this.endAt.hashCode() : 0);
        result = 31 * result + (this.itemUrl != null ? this.itemUrl.hashCode() : 0);
        result = 31 * result + (this.creator != null ? this.creator.hashCode() : 0);
        result = 31 * result + (this.updateAt != null ? this.updateAt.hashCode() : 0);
        result = 31 * result + (this.status != null ? this.status.hashCode() : 0);
        result = 31 * result + (this.lastBid != null ? this.lastBid.hashCode() : 0);
        result = 31 * result + (this.bids != null ? this.bids.hashCode() : 0);
        result = 31 * result + (this.reward != null ? this.reward.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the wire format that the Parcel constructor depends on.
        dest.writeValue(this.id);
        dest.writeString(this.itemName);
        dest.writeValue(this.category);
        dest.writeString(this.description);
        // A null itemValue is handled by writeSerializable and comes back as null.
        dest.writeSerializable(this.itemValue);
        dest.writeValue(this.minCoin);
        dest.writeValue(this.maxCoin);
        // Dates are written as epoch milliseconds, with -1 standing for null.
        dest.writeLong(this.createAt != null ? this.createAt.getTime() : -1);
        dest.writeLong(this.beginAt != null ? this.beginAt.getTime() : -1);
        dest.writeLong(this.endAt != null ? this.endAt.getTime() : -1);
        dest.writeString(this.itemUrl);
        dest.writeParcelable(this.creator, 0);
        dest.writeLong(this.updateAt != null ? this.updateAt.getTime() : -1);
        dest.writeValue(this.status);
        // lastBid is the one nested Parcelable that receives the caller's flags; creator and
        // reward are written with 0.
        dest.writeParcelable(this.lastBid, flags);
        // Each Bid in the list is written with Parcel's generic value writer, which handles
        // Parcelable entries.
        dest.writeList(this.bids);
        dest.writeParcelable(this.reward, 0);
    }
}
