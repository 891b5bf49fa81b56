/*
 * Records a user's part in a quest comment (status, role, mode and winner flags) and lets it be
 * passed between Android components as a Parcelable. All fields except user are primitives, so
 * writeToParcel can use fixed-size writes, and the constructor reads them back in the same order.
 * equals and hashCode cover all eight fields, so a rebuilt copy compares equal to its source.
 */
package com.elmeria.questdroid.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Collaboration implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild Collaboration objects from a Parcel.
     */
    public static final Parcelable.Creator<Collaboration> CREATOR = new Parcelable.Creator<Collaboration>() {
        @Override
        public Collaboration createFromParcel(Parcel source) {
            return new Collaboration(source);
        }

        @Override
        public Collaboration[] newArray(int size) {
            return new Collaboration[size];
        }
    };
    public long id;
    public int status;
    /**
     * Kept, written and compared separately from winner; the two flags are never synced by this
     * class.
     */
    public boolean isWinner;
    public int role;
    public boolean winner;
    public long questCommentId;
    public User user;
    public int mode;

    /**
     * Reads in writeToParcel's order; each boolean came in as one byte, and any non-zero byte
     * becomes true.
     */
    Collaboration(Parcel in) {
        this.id = in.readLong();
        this.status = in.readInt();
        this.isWinner = in.readByte() != 0;
        this.role = in.readInt();
        this.winner = in.readByte() != 0;
        this.questCommentId = in.readLong();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.mode = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Collaboration)) return false;

        Collaboration that = (Collaboration) o;

        // Primitive fields are compared with !=, and only user needs a null-aware equals.
        if (this.id != that.id) return false;
        if (this.isWinner != that.isWinner) return false;
        if (this.mode != that.mode) return false;
        if (this.questCommentId != that.questCommentId) return false;
        if (this.role != that.role) return false;
        if (this.status != that.status) return false;
        if (this.winner != that.winner) return false;
        if (this.user != null ? !this.user.equals(that.user) : that.user != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves. For id 2^32+1, the
        // halves are 1 and 1, so the result starts at 0.
        int result = (int) (this.id ^ (this.id >>> 32));
        result = 31 * result + this.status;
        // Booleans add 1 or 0 before the next multiply by 31.
        result = 31 * result + (this.isWinner ? 1 : 0);
        result = 31 * result + this.role;
        result = 31 * result + (this.winner ? 1 : 0);
        result = 31 * result + (int) (this.questCommentId ^ (this.questCommentId >>> 32));
        result = 31 * result + (this.user != null ? this.user.hashCode() : 0);
        result = 31 * result + this.mode;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.status);
        // Parcel has no plain boolean writer here, so each flag goes out as byte 1 or 0.
        dest.writeByte(this.isWinner ? (byte) 1 : (byte) 0);
        dest.writeInt(this.role);
        dest.writeByte(this.winner ? (byte) 1 : (byte) 0);
        dest.writeLong(this.questCommentId);
        // user may be null; writeParcelable records that, and the matching readParcelable returns
        // null.
        dest.writeParcelable(this.user, 0);
        dest.writeInt(this.mode);
    }
}
