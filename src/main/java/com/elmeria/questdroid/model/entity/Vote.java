/*
 * Holds one rated vote and moves it between plain fields, an Android Parcel, and a row behind the
 * Votes content URI. retrieveVoteById finds a row by id, and fromCursor rebuilds the scalar
 * columns. fromCursor leaves voter and questComment null and keeps only questCommentId.
 * asContentValues flattens the vote back, storing voter and questComment as ids, and
 * insertIntoContentProvider saves it as an insert-or-update by id. QuestComment calls these
 * methods to load and save its votes.
 */
package com.elmeria.questdroid.model.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Parcel;
import android.os.Parcelable;

import com.elmeria.questdroid.provider.SnaapiqProvider.Votes;

import java.math.BigDecimal;
import java.util.Date;

public class Vote implements Parcelable {
    public Long id;
    /**
     * Defaults to true and is parcelled as a single byte.
     */
    public boolean enabled = true;
    public Date creation_date;
    public String fbObjectId;
    public String twObjectId;
    public Date update_at;
    public User voter;
    public QuestComment questComment;
    /**
     * The linked comment's id, which is all a row load restores; the questComment object itself is
     * not restored.
     */
    public Long questCommentId;
    public BigDecimal rating;
    public Boolean processed;
    public boolean isNewVote;

    public Vote() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A -1 date comes back as null.
     */
    Vote(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.enabled = in.readByte() != 0;
        long tmpCreation_date = in.readLong();
        this.creation_date = tmpCreation_date == -1 ? null : new Date(tmpCreation_date);
        this.fbObjectId = in.readString();
        this.twObjectId = in.readString();
        long tmpUpdate_at = in.readLong();
        this.update_at = tmpUpdate_at != -1 ? new Date(tmpUpdate_at) : null;
        this.voter = in.readParcelable(User.class.getClassLoader());
        this.questComment = in.readParcelable(QuestComment.class.getClassLoader());
        this.questCommentId = (Long) in.readValue(Long.class.getClassLoader());
        this.rating = (BigDecimal) in.readSerializable();
        this.processed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isNewVote = in.readByte() != 0;
    }

    /**
     * Builds a vote from the first row whose id equals the given string, or returns null when none
     * matches. The cursor is closed either way.
     */
    public static Vote retrieveVoteById(String id, ContentResolver contentResolver) {
        Vote res = null;
        Cursor cursor = contentResolver.query(Votes.contentUri, null, "id=?", new String[] {id}, null);
        if(cursor.moveToFirst()) {
            res = Vote.fromCursor(cursor);
        }
        cursor.close();
        return res;
    }

    /**
     * Returns null for a null cursor or one positioned before its first row. Integer columns read
     * as true only when they hold 1.
     */
    private static Vote fromCursor(Cursor cursor) {
        Vote vote = null;
        if(cursor != null && cursor.getPosition() >= 0) {
            vote = new Vote();
            vote.id = cursor.getLong(cursor.getColumnIndex("id"));
            vote.enabled = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
            Long creationDate = cursor.getLong(cursor.getColumnIndex("creation_date"));
            vote.creation_date = creationDate == -1 ? null : new Date(creationDate);
            vote.fbObjectId = cursor.getString(cursor.getColumnIndex("fbObjectId"));
            vote.twObjectId = cursor.getString(cursor.getColumnIndex("twObjectId"));
            Long updateAt = cursor.getLong(cursor.getColumnIndex("update_at"));
            vote.update_at = updateAt == -1 ? null : new Date(updateAt);
            vote.voter = null;
            vote.questComment = null;
            vote.questCommentId = cursor.getLong(cursor.getColumnIndex("questCommentId"));
            // The rating passes through a double, so the BigDecimal holds that double's exact
            // binary value, not the decimal that was first stored.
            vote.rating = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("rating")));
            vote.processed = cursor.getInt(cursor.getColumnIndex("processed")) == 1;
            vote.isNewVote = cursor.getInt(cursor.getColumnIndex("isNewVote")) == 1;
        }
        return vote;
    }

    /**
     * voter, questComment and rating must be non-null here, since their ids and value are read
     * directly. Null dates become -1, which fromCursor maps back to null.
     */
    public ContentValues asContentValues() {
        ContentValues result = new ContentValues();
        result.put("id", this.id);
        result.put("enabled", this.enabled);
        result.put("creation_date", this.creation_date != null ? this.creation_date.getTime() : -1l);
        result.put("fbObjectId", this.fbObjectId);
        result.put("twObjectId", this.twObjectId);
        result.put("update_at", this.update_at != null ? this.update_at.getTime() : -1l);
        result.put("voter", this.voter.id);
        result.put("questComment", this.questComment.id);
        result.put("questCommentId", this.questCommentId);
        result.put("rating", this.rating.doubleValue());
        result.put("processed", this.processed);
        result.put("isNewVote", this.isNewVote);
        return result;
    }

    /**
     * Inserts first and falls back to updating the row with this id when the insert throws
     * SQLiteConstraintException. The fallback calls id.toString(), so id must be set.
     */
    public void insertIntoContentProvider(ContentResolver contentResolver) {
        try {
            contentResolver.insert(Votes.contentUri, this.asContentValues());
        } catch (SQLiteConstraintException e) {
            contentResolver.update(Votes.contentUri, this.asContentValues(), "id=?", new String[]{this.id.toString()});
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor. Boxed fields go through
        // writeValue so nulls survive.
        dest.writeValue(this.id);
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
        dest.writeLong(this.creation_date != null ? this.creation_date.getTime() : -1);
        dest.writeString(this.fbObjectId);
        dest.writeString(this.twObjectId);
        dest.writeLong(this.update_at != null ? this.update_at.getTime() : -1);
        dest.writeParcelable(this.voter, 0);
        // The linked comment is parcelled in full, including its own votes list.
        dest.writeParcelable(this.questComment, 0);
        dest.writeValue(this.questCommentId);
        dest.writeSerializable(this.rating);
        dest.writeValue(this.processed);
        dest.writeByte(isNewVote ? (byte) 1 : (byte) 0);
    }

    /**
     * Android uses this static field to rebuild a Vote from a Parcel.
     */
    public static final Parcelable.Creator<Vote> CREATOR = new Parcelable.Creator<Vote>() {
        public Vote createFromParcel(Parcel source) {
            return new Vote(source);
        }

        public Vote[] newArray(int size) {
            return new Vote[size];
        }
    };
}
