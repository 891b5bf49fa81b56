package com.elmeria.questdroid.model.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Parcel;
import android.os.Parcelable;

import com.elmeria.questdroid.provider.SnaapiqProvider.Users;

import java.util.Date;

/**
 * User row and parcel model. Field names are the users table columns and the JSON names; the
 * column _id is the field id. Dates are stored and parceled as epoch milliseconds, with -1 for
 * null. corporateName and guest come from the server only and have no column.
 */
public class User implements Parcelable {

    public Long    id;
    public Integer coin;
    public Integer maxHistoryCoin;
    public Integer monthCoin;
    public Integer questJoinedTotal;
    public Integer questMediaTotal;
    public Date    confirmAt;
    public Date    createAt;
    public Date    lastloginAt;
    public String  birthday;
    public Double  avgRating;
    // (0.0, 0.0) means no known location; a user built without one can still list quests.
    public Double  latitude  = 0.0;
    public Double  longitude = 0.0;
    public String  address;
    public String  apType;
    public String  avatarUrl;
    public String  email;
    public String  fbToken;
    public String  fbDisplayName;
    public String  firstName;
    public String  instructedNum;
    public String  lastName;
    public String  name;
    public String  oauthToken;
    public String  oauthSecretToken;
    public String  rank;
    public String  timezone;
    public String  twDisplayName;
    public String  username;
    public String  website;
    public Boolean isConfirmed;
    public String  SpringToken;
    public String  corporateName;
    public boolean guest;

    public User() {

    }

    public User(String username, String avatarUrl, Long id) {
        this.username = username;
        this.avatarUrl = avatarUrl;
        this.id = id;
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    User(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.coin = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxHistoryCoin = (Integer) in.readValue(Integer.class.getClassLoader());
        this.monthCoin = (Integer) in.readValue(Integer.class.getClassLoader());
        this.questJoinedTotal = (Integer) in.readValue(Integer.class.getClassLoader());
        this.questMediaTotal = (Integer) in.readValue(Integer.class.getClassLoader());
        long tmpConfirmAt = in.readLong();
        this.confirmAt = tmpConfirmAt == -1 ? null : new Date(tmpConfirmAt);
        long tmpCreateAt = in.readLong();
        this.createAt = tmpCreateAt == -1 ? null : new Date(tmpCreateAt);
        long tmpLastloginAt = in.readLong();
        this.lastloginAt = tmpLastloginAt == -1 ? null : new Date(tmpLastloginAt);
        this.birthday = in.readString();
        this.avgRating = (Double) in.readValue(Double.class.getClassLoader());
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.address = in.readString();
        this.apType = in.readString();
        this.avatarUrl = in.readString();
        this.email = in.readString();
        this.fbToken = in.readString();
        this.fbDisplayName = in.readString();
        this.firstName = in.readString();
        this.instructedNum = in.readString();
        this.lastName = in.readString();
        this.name = in.readString();
        this.oauthToken = in.readString();
        this.oauthSecretToken = in.readString();
        this.rank = in.readString();
        this.timezone = in.readString();
        this.twDisplayName = in.readString();
        this.username = in.readString();
        this.website = in.readString();
        this.isConfirmed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.SpringToken = in.readString();
        this.corporateName = in.readString();
        this.guest = in.readByte() != 0;
    }

    /**
     * True for a guest: flagged by the server, or the local guest with id 0.
     */
    public boolean isGuest() {
        return guest || (id != null && id == 0L);
    }

    /**
     * Returns null when no user row has the given _id.
     */
    public static User retrieveUserById(String id, ContentResolver contentResolver) {
        User res = null;
        Cursor cursor = contentResolver.query(Users.contentUri, null, "_id=?", new String[] {id}, null);
        if (cursor.moveToFirst()) {
            res = User.fromCursor(cursor);
        }
        cursor.close();
        return res;
    }

    /**
     * Returns null when the cursor is null, empty or not on a row (before the first or after the
     * last).
     */
    public static User fromCursor(Cursor cursor) {
        User user = null;
        if (cursor != null && cursor.getPosition() >= 0 && !cursor.isAfterLast()) {
            user = new User();
            user.id = cursor.getLong(cursor.getColumnIndex("_id"));
            user.coin = cursor.getInt(cursor.getColumnIndex("coin"));
            user.maxHistoryCoin = cursor.getInt(cursor.getColumnIndex("maxHistoryCoin"));
            user.monthCoin = cursor.getInt(cursor.getColumnIndex("monthCoin"));
            user.questJoinedTotal = cursor.getInt(cursor.getColumnIndex("questJoinedTotal"));
            user.questMediaTotal = cursor.getInt(cursor.getColumnIndex("questMediaTotal"));
            long confirmAt = cursor.getLong(cursor.getColumnIndex("confirmAt"));
            user.confirmAt = confirmAt == -1 ? null : new Date(confirmAt);
            long createAt = cursor.getLong(cursor.getColumnIndex("createAt"));
            user.createAt = createAt == -1 ? null : new Date(createAt);
            long lastloginAt = cursor.getLong(cursor.getColumnIndex("lastloginAt"));
            user.lastloginAt = lastloginAt == -1 ? null : new Date(lastloginAt);
            user.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
            user.avgRating = cursor.getDouble(cursor.getColumnIndex("avgRating"));
            user.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            user.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            user.address = cursor.getString(cursor.getColumnIndex("address"));
            user.apType = cursor.getString(cursor.getColumnIndex("apType"));
            user.avatarUrl = cursor.getString(cursor.getColumnIndex("avatarUrl"));
            user.email = cursor.getString(cursor.getColumnIndex("email"));
            user.fbToken = cursor.getString(cursor.getColumnIndex("fbToken"));
            user.fbDisplayName = cursor.getString(cursor.getColumnIndex("fbDisplayName"));
            user.firstName = cursor.getString(cursor.getColumnIndex("firstName"));
            user.instructedNum = cursor.getString(cursor.getColumnIndex("instructedNum"));
            user.lastName = cursor.getString(cursor.getColumnIndex("lastName"));
            user.name = cursor.getString(cursor.getColumnIndex("name"));
            user.oauthToken = cursor.getString(cursor.getColumnIndex("oauthToken"));
            user.oauthSecretToken = cursor.getString(cursor.getColumnIndex("oauthSecretToken"));
            user.rank = cursor.getString(cursor.getColumnIndex("rank"));
            user.timezone = cursor.getString(cursor.getColumnIndex("timezone"));
            user.twDisplayName = cursor.getString(cursor.getColumnIndex("twDisplayName"));
            user.username = cursor.getString(cursor.getColumnIndex("username"));
            user.website = cursor.getString(cursor.getColumnIndex("website"));
            user.isConfirmed = cursor.getInt(cursor.getColumnIndex("isConfirmed")) == 1;
            user.SpringToken = cursor.getString(cursor.getColumnIndex("SpringToken"));
        }
        return user;
    }

    /**
     * Keys are the users table columns; corporateName and guest are not stored.
     */
    public ContentValues asContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", this.id);
        values.put("coin", this.coin);
        values.put("maxHistoryCoin", this.maxHistoryCoin);
        values.put("monthCoin", this.monthCoin);
        values.put("questJoinedTotal", this.questJoinedTotal);
        values.put("questMediaTotal", this.questMediaTotal);
        values.put("confirmAt", this.confirmAt != null ? this.confirmAt.getTime() : -1l);
        values.put("createAt", this.createAt != null ? this.createAt.getTime() : -1l);
        values.put("lastloginAt", this.lastloginAt != null ? this.lastloginAt.getTime() : -1l);
        values.put("birthday", this.birthday);
        values.put("avgRating", this.avgRating);
        values.put("latitude", this.latitude);
        values.put("longitude", this.longitude);
        values.put("address", this.address);
        values.put("apType", this.apType);
        values.put("avatarUrl", this.avatarUrl);
        values.put("email", this.email);
        values.put("fbToken", this.fbToken);
        values.put("fbDisplayName", this.fbDisplayName);
        values.put("firstName", this.firstName);
        values.put("instructedNum", this.instructedNum);
        values.put("lastName", this.lastName);
        values.put("name", this.name);
        values.put("oauthToken", this.oauthToken);
        values.put("oauthSecretToken", this.oauthSecretToken);
        values.put("rank", this.rank);
        values.put("timezone", this.timezone);
        values.put("twDisplayName", this.twDisplayName);
        values.put("username", this.username);
        values.put("website", this.website);
        values.put("isConfirmed", this.isConfirmed);
        values.put("SpringToken", this.SpringToken);
        return values;
    }

    /**
     * Insert-or-update by _id: a constraint conflict on insert leads to an update of the row with
     * this id, which must then be non-null.
     */
    public void insertIntoContentProvider(ContentResolver contentResolver) {
        try {
            contentResolver.insert(Users.contentUri, this.asContentValues());
        } catch (SQLiteConstraintException e) {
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
        if (maxHistoryCoin != null ? !maxHistoryCoin.equals(user.maxHistoryCoin) : user.maxHistoryCoin != null) return false;
        if (monthCoin != null ? !monthCoin.equals(user.monthCoin) : user.monthCoin != null) return false;
        if (questJoinedTotal != null ? !questJoinedTotal.equals(user.questJoinedTotal) : user.questJoinedTotal != null) return false;
        if (questMediaTotal != null ? !questMediaTotal.equals(user.questMediaTotal) : user.questMediaTotal != null) return false;
        if (confirmAt != null ? !confirmAt.equals(user.confirmAt) : user.confirmAt != null) return false;
        if (createAt != null ? !createAt.equals(user.createAt) : user.createAt != null) return false;
        if (lastloginAt != null ? !lastloginAt.equals(user.lastloginAt) : user.lastloginAt != null) return false;
        if (birthday != null ? !birthday.equals(user.birthday) : user.birthday != null) return false;
        if (avgRating != null ? !avgRating.equals(user.avgRating) : user.avgRating != null) return false;
        if (latitude != null ? !latitude.equals(user.latitude) : user.latitude != null) return false;
        if (longitude != null ? !longitude.equals(user.longitude) : user.longitude != null) return false;
        if (address != null ? !address.equals(user.address) : user.address != null) return false;
        if (apType != null ? !apType.equals(user.apType) : user.apType != null) return false;
        if (avatarUrl != null ? !avatarUrl.equals(user.avatarUrl) : user.avatarUrl != null) return false;
        if (email != null ? !email.equals(user.email) : user.email != null) return false;
        if (fbToken != null ? !fbToken.equals(user.fbToken) : user.fbToken != null) return false;
        if (fbDisplayName != null ? !fbDisplayName.equals(user.fbDisplayName) : user.fbDisplayName != null) return false;
        if (firstName != null ? !firstName.equals(user.firstName) : user.firstName != null) return false;
        if (instructedNum != null ? !instructedNum.equals(user.instructedNum) : user.instructedNum != null) return false;
        if (lastName != null ? !lastName.equals(user.lastName) : user.lastName != null) return false;
        if (name != null ? !name.equals(user.name) : user.name != null) return false;
        if (oauthToken != null ? !oauthToken.equals(user.oauthToken) : user.oauthToken != null) return false;
        if (oauthSecretToken != null ? !oauthSecretToken.equals(user.oauthSecretToken) : user.oauthSecretToken != null) return false;
        if (rank != null ? !rank.equals(user.rank) : user.rank != null) return false;
        if (timezone != null ? !timezone.equals(user.timezone) : user.timezone != null) return false;
        if (twDisplayName != null ? !twDisplayName.equals(user.twDisplayName) : user.twDisplayName != null) return false;
        if (username != null ? !username.equals(user.username) : user.username != null) return false;
        if (website != null ? !website.equals(user.website) : user.website != null) return false;
        if (isConfirmed != null ? !isConfirmed.equals(user.isConfirmed) : user.isConfirmed != null) return false;
        if (SpringToken != null ? !SpringToken.equals(user.SpringToken) : user.SpringToken != null) return false;
        if (corporateName != null ? !corporateName.equals(user.corporateName) : user.corporateName != null) return false;
        if (guest != user.guest) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (coin != null ? coin.hashCode() : 0);
        result = 31 * result + (maxHistoryCoin != null ? maxHistoryCoin.hashCode() : 0);
        result = 31 * result + (monthCoin != null ? monthCoin.hashCode() : 0);
        result = 31 * result + (questJoinedTotal != null ? questJoinedTotal.hashCode() : 0);
        result = 31 * result + (questMediaTotal != null ? questMediaTotal.hashCode() : 0);
        result = 31 * result + (confirmAt != null ? confirmAt.hashCode() : 0);
        result = 31 * result + (createAt != null ? createAt.hashCode() : 0);
        result = 31 * result + (lastloginAt != null ? lastloginAt.hashCode() : 0);
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        result = 31 * result + (avgRating != null ? avgRating.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (apType != null ? apType.hashCode() : 0);
        result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (fbToken != null ? fbToken.hashCode() : 0);
        result = 31 * result + (fbDisplayName != null ? fbDisplayName.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (instructedNum != null ? instructedNum.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (oauthToken != null ? oauthToken.hashCode() : 0);
        result = 31 * result + (oauthSecretToken != null ? oauthSecretToken.hashCode() : 0);
        result = 31 * result + (rank != null ? rank.hashCode() : 0);
        result = 31 * result + (timezone != null ? timezone.hashCode() : 0);
        result = 31 * result + (twDisplayName != null ? twDisplayName.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (website != null ? website.hashCode() : 0);
        result = 31 * result + (isConfirmed != null ? isConfirmed.hashCode() : 0);
        result = 31 * result + (SpringToken != null ? SpringToken.hashCode() : 0);
        result = 31 * result + (corporateName != null ? corporateName.hashCode() : 0);
        result = 31 * result + (guest ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.coin);
        dest.writeValue(this.maxHistoryCoin);
        dest.writeValue(this.monthCoin);
        dest.writeValue(this.questJoinedTotal);
        dest.writeValue(this.questMediaTotal);
        dest.writeLong(this.confirmAt != null ? this.confirmAt.getTime() : -1);
        dest.writeLong(this.createAt != null ? this.createAt.getTime() : -1);
        dest.writeLong(this.lastloginAt != null ? this.lastloginAt.getTime() : -1);
        dest.writeString(this.birthday);
        dest.writeValue(this.avgRating);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeString(this.address);
        dest.writeString(this.apType);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.email);
        dest.writeString(this.fbToken);
        dest.writeString(this.fbDisplayName);
        dest.writeString(this.firstName);
        dest.writeString(this.instructedNum);
        dest.writeString(this.lastName);
        dest.writeString(this.name);
        dest.writeString(this.oauthToken);
        dest.writeString(this.oauthSecretToken);
        dest.writeString(this.rank);
        dest.writeString(this.timezone);
        dest.writeString(this.twDisplayName);
        dest.writeString(this.username);
        dest.writeString(this.website);
        dest.writeValue(this.isConfirmed);
        dest.writeString(this.SpringToken);
        dest.writeString(this.corporateName);
        dest.writeByte(guest ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
