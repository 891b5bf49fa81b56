/*
 * Represents one user in three forms: the server's JSON, a users-table row, and a Parcelable
 * passed between screens. fromCursor and asContentValues map the same thirteen stored columns in
 * opposite directions. insertIntoContentProvider turns an insert that hits a constraint into an
 * update by _id. The parcel form and equals/hashCode also include corporateName and guest, which
 * the row form does not keep. A user read back from the provider therefore has corporateName null
 * and guest false, and can differ by equals from the user that was saved.
 */
package com.elmeria.questdroid.model.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Parcel;
import android.os.Parcelable;

import com.elmeria.questdroid.provider.SnaapiqProvider.Users;

/**
 * User row and parcel model. Field names are the users table columns and the JSON names; the
 * column _id is the field id. corporateName and guest come from the server only and have no
 * column.
 */
public class User implements Parcelable {

    /**
     * Boxed; id 0 marks the local guest, as isGuest checks.
     */
    public Long    id;
    /**
     * Boxed for JSON; fromCursor reads it with getInt, so a user from the provider always has a
     * non-null coin.
     */
    public Integer coin;
    // (0.0, 0.0) means no known location; a user built without one can still list quests.
    public Double  latitude  = 0.0;
    public Double  longitude = 0.0;
    public String  avatarUrl;
    public String  email;
    public String  fbToken;
    public String  firstName;
    public String  lastName;
    public String  oauthToken;
    public String  oauthSecretToken;
    public String  username;
    public String  website;
    /**
     * Present only in JSON and parcels.
     */
    public String  corporateName;
    /**
     * A primitive, so it is false unless the server sets it; isGuest also treats id 0 as a guest.
     */
    public boolean guest;

    public User() {

    }

    /**
     * Builds a partial user; latitude and longitude keep their 0.0 defaults, and every other field
     * stays null or false.
     */
    public User(String username, String avatarUrl, Long id) {
        this.username = username;
        this.avatarUrl = avatarUrl;
        this.id = id;
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    User(Parcel in) {
        // readValue restores null for the boxed numbers, so a null latitude stays null here
        // instead of taking the 0.0 field default.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.coin = (Integer) in.readValue(Integer.class.getClassLoader());
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.avatarUrl = in.readString();
        this.email = in.readString();
        this.fbToken = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.oauthToken = in.readString();
        this.oauthSecretToken = in.readString();
        this.username = in.readString();
        this.website = in.readString();
        this.corporateName = in.readString();
        this.guest = in.readByte() != 0;
    }

    /**
     * True for a guest: flagged by the server, or the local guest with id 0.
     */
    public boolean isGuest() {
        // The null check guards the unboxing in id == 0L. For example, id 0 with guest false gives
        // true, and id 5 with guest false gives false.
        return guest || (id != null && id == 0L);
    }

    /**
     * Returns null when no user row has the given _id.
     */
    public static User retrieveUserById(String id, ContentResolver contentResolver) {
        User res = null;
        // A null projection returns every column, which fromCursor needs; id is bound through the
        // ? placeholder rather than joined into the selection text.
        Cursor cursor = contentResolver.query(Users.contentUri, null, "_id=?", new String[] {id}, null);
        // moveToFirst is false for an empty result, leaving res null; only the first matching row
        // is read.
        if (cursor.moveToFirst()) {
            res = User.fromCursor(cursor);
        }
        // Closed after fromCursor has copied the values out, since the User keeps no reference to
        // the cursor.
        cursor.close();
        return res;
    }

    /**
     * Returns null when the cursor is empty or not on a row (before the first or after the last).
     */
    public static User fromCursor(Cursor cursor) {
        User user = null;
        // The position is -1 before the first row, and isAfterLast covers moving past the end. An
        // unmoved or empty cursor therefore gives null.
        if (cursor.getPosition() >= 0 && !cursor.isAfterLast()) {
            user = new User();
            // Each column is found by name, so the cursor must contain all thirteen stored
            // columns; a missing column gives index -1.
            user.id = cursor.getLong(cursor.getColumnIndex("_id"));
            user.coin = cursor.getInt(cursor.getColumnIndex("coin"));
            user.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            user.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            user.avatarUrl = cursor.getString(cursor.getColumnIndex("avatarUrl"));
            user.email = cursor.getString(cursor.getColumnIndex("email"));
            user.fbToken = cursor.getString(cursor.getColumnIndex("fbToken"));
            user.firstName = cursor.getString(cursor.getColumnIndex("firstName"));
            user.lastName = cursor.getString(cursor.getColumnIndex("lastName"));
            user.oauthToken = cursor.getString(cursor.getColumnIndex("oauthToken"));
            user.oauthSecretToken = cursor.getString(cursor.getColumnIndex("oauthSecretToken"));
            user.username = cursor.getString(cursor.getColumnIndex("username"));
            user.website = cursor.getString(cursor.getColumnIndex("website"));
        }
        return user;
    }

    /**
     * Keys are the users table columns; corporateName and guest are not stored.
     */
    public ContentValues asContentValues() {
        // Writes the same key set that fromCursor reads back, with id under _id.
        ContentValues values = new ContentValues();
        values.put("_id", this.id);
        values.put("coin", this.coin);
        values.put("latitude", this.latitude);
        values.put("longitude", this.longitude);
        values.put("avatarUrl", this.avatarUrl);
        values.put("email", this.email);
        values.put("fbToken", this.fbToken);
        values.put("firstName", this.firstName);
        values.put("lastName", this.lastName);
        values.put("oauthToken", this.oauthToken);
        values.put("oauthSecretToken", this.oauthSecretToken);
        values.put("username", this.username);
        values.put("website", this.website);
        return values;
    }

    /**
     * Insert-or-update by _id: a constraint conflict on insert leads to an update of the row with
     * this id, which must then be non-null.
     */
    public void insertIntoContentProvider(ContentResolver contentResolver) {
        try {
            // The first save of a user inserts a new row.
            contentResolver.insert(Users.contentUri, this.asContentValues());
        } catch (SQLiteConstraintException e) {
            // Uses a second ContentValues with the same values, including _id, against the row
            // matching this id.
            contentResolver.update(Users.contentUri, this.asContentValues(), "_id=?", new String[]{this.id.toString()});
        }
    }

    /**
     * Compares every field. Keep this field set in step with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;

        User user = (User) o;

        if (id != null ? !id.equals(user.id) : user.id != null) return false;
        if (coin != null ? !coin.equals(user.coin) : user.coin != null) return false;
        // Double.equals compares bit patterns, so 0.0 and -0.0 differ while NaN equals NaN.
        if (latitude != null ? !latitude.equals(user.latitude) : user.latitude != null) return false;
        if (longitude != null ? !longitude.equals(user.longitude) : user.longitude != null) return false;
        if (avatarUrl != null ? !avatarUrl.equals(user.avatarUrl) : user.avatarUrl != null) return false;
        if (email != null ? !email.equals(user.email) : user.email != null) return false;
        if (fbToken != null ? !fbToken.equals(user.fbToken) : user.fbToken != null) return false;
        if (firstName != null ? !firstName.equals(user.firstName) : user.firstName != null) return false;
        if (lastName != null ? !lastName.equals(user.lastName) : user.lastName != null) return false;
        if (oauthToken != null ? !oauthToken.equals(user.oauthToken) : user.oauthToken != null) return false;
        if (oauthSecretToken != null ? !oauthSecretToken.equals(user.oauthSecretToken) : user.oauthSecretToken != null) return false;
        if (username != null ? !username.equals(user.username) : user.username != null) return false;
        if (website != null ? !website.equals(user.website) : user.website != null) return false;
        if (corporateName != null ? !corporateName.equals(user.corporateName) : user.corporateName != null) return false;
        // The stored flag is compared, not isGuest, so id 0 with guest false is not equal to id 0
        // with guest true.
        if (guest != user.guest) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (coin != null ? coin.hashCode() : 0);
        // Double.hashCode derives from the same bits that Double.equals compares, keeping the two
        // consistent.
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (fbToken != null ? fbToken.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (oauthToken != null ? oauthToken.hashCode() : 0);
        result = 31 * result + (oauthSecretToken != null ? oauthSecretToken.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (website != null ? website.hashCode() : 0);
        result = 31 * result + (corporateName != null ? corporateName.hashCode() : 0);
        // true adds 1 and false adds 0, matching the flag comparison in equals.
        result = 31 * result + (guest ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the constructor's read order; boxed numbers go through writeValue so nulls
        // are preserved.
        dest.writeValue(this.id);
        dest.writeValue(this.coin);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.email);
        dest.writeString(this.fbToken);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.oauthToken);
        dest.writeString(this.oauthSecretToken);
        dest.writeString(this.username);
        dest.writeString(this.website);
        dest.writeString(this.corporateName);
        // One byte for the flag, read back with nonzero meaning true.
        dest.writeByte(guest ? (byte) 1 : (byte) 0);
    }

    /**
     * Quest's readParcelable for its creator reaches this field through the class name that
     * writeParcelable stored.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
