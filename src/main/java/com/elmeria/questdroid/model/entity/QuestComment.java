/*
 * Holds one comment on a quest and moves it between three forms: plain fields, an Android Parcel,
 * and a row behind the QuestComments content URI. retrieveQuestCommentById finds a row by id, and
 * fromCursor rebuilds the object from it. fromCursor loads the creator through User and each
 * linked vote through Vote, one query per id, and leaves quest null. asContentValue flattens the
 * object back, storing linked objects as their ids and votes as a comma-separated id list.
 * insertIntoContentProvider saves that row and then each vote. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.elmeria.questdroid.model.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Parcel;
import android.os.Parcelable;

import com.elmeria.questdroid.provider.SnaapiqProvider.QuestComments;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QuestComment implements Parcelable {

    public Long    id;
    public Date    creation_date;
    public Date    update_at;
    public User    creator;
    public Boolean isDelete = false;
    public Boolean isWinner;
    public String  fbObjectId;
    public String  twObjectId;
    public String  apType;
    public Quest   quest;
    public String  content;
    /**
     * All votes on this comment, each saved to its own row; the comment's row keeps only their
     * ids.
     */
    public List<Vote> votes;
    /**
     * A single linked Vote, stored in the "vote" column by its id and loaded again by that id.
     */
    public Vote vote;
    public boolean   review     = false;
    public Date      review_date;
    public String    objectSignedUrl;
    public Long      viewTotal  = 0l;
    public Long      commentTotal;
    public Long      likeTotal;
    public BigDecimal    rateAvg;
    public Long      rateTotal;
    public Boolean   owner;

    public QuestComment() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them, so changing either side alone
     * shifts every later value. Dates arrive as epoch milliseconds, with -1 standing for null.
     */
    QuestComment(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        long tmpCreation_date = in.readLong();
        this.creation_date = tmpCreation_date == -1 ? null : new Date(tmpCreation_date);
        long tmpUpdate_at = in.readLong();
        this.update_at = tmpUpdate_at == -1 ? null : new Date(tmpUpdate_at);
        this.isDelete = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.creator = in.readParcelable(User.class.getClassLoader());
        this.fbObjectId = in.readString();
        this.twObjectId = in.readString();
        this.apType = in.readString();
        this.quest = in.readParcelable(Quest.class.getClassLoader());
        // readList appends into an existing list, so one is created first. When null votes were
        // written, this still leaves an empty list rather than null.
        this.votes = new ArrayList<Vote>();
        in.readList(this.votes, Vote.class.getClassLoader());
        this.review = in.readByte() != 0;
        long tmpReview_date = in.readLong();
        this.review_date = tmpReview_date != -1 ? new Date(tmpReview_date) : null;
        this.objectSignedUrl = in.readString();
        this.likeTotal = (Long) in.readValue(Long.class.getClassLoader());
        this.rateTotal = (Long) in.readValue(Long.class.getClassLoader());
        this.rateAvg = (BigDecimal) in.readSerializable();
        this.commentTotal = (Long) in.readValue(Long.class.getClassLoader());
        this.isWinner = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.viewTotal = (Long) in.readValue(Long.class.getClassLoader());
        this.owner = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.content = in.readString();
        this.vote = in.readParcelable(Vote.class.getClassLoader());
    }

    /**
     * username, avatarUrl and creatorId go to the new creator; id becomes this comment's own id.
     */
    public QuestComment(
            String avatarUrl,
            String username,
            Long creatorId,
            String content,
            Date creation_date,
            Long id
    ) {
        // Every other field keeps its default: isDelete false, review false, viewTotal 0, and the
        // rest null.
        this.creator = new User(username, avatarUrl, creatorId);
        this.content = content;
        this.creation_date = creation_date;

        this.id = id;
    }

    /**
     * Queries rows whose id column equals the given string and builds an object from the first
     * match only. It returns null when no row matches. The cursor is closed on both paths.
     */
    public static QuestComment retrieveQuestCommentById(String id, ContentResolver contentResolver) {
        QuestComment res = null;
        Cursor cursor = contentResolver.query(QuestComments.contentUri, null, "id=?", new String[] {id}, null);
        if(cursor.moveToFirst()) {
            res = QuestComment.fromCursor(cursor, contentResolver);
        }
        cursor.close();
        return res;
    }

    /**
     * Builds a comment from the cursor's current row. It returns null if the cursor is null or
     * still before the first row (position -1). Each linked object costs one more query through
     * the same resolver: one for the creator, one per vote id and one for vote.
     */
    private static QuestComment fromCursor(Cursor cursor, ContentResolver contentResolver) {
        QuestComment res = null;
        if(cursor != null && cursor.getPosition() >= 0) {
            res = new QuestComment();
            res.id = cursor.getLong(cursor.getColumnIndex("id"));
            Long creationDate = cursor.getLong(cursor.getColumnIndex("creation_date"));
            // -1 is the value asContentValue stores for a null date, so it maps back to null here.
            res.creation_date = creationDate == -1 ? null : new Date(creationDate);
            Long updateAt = cursor.getLong(cursor.getColumnIndex("update_at"));
            res.update_at = updateAt == -1 ? null : new Date(updateAt);
            // Booleans are stored as integers, and only 1 reads as true.
            res.isDelete = cursor.getInt(cursor.getColumnIndex("isDelete")) == 1;
            String creatorId = cursor.getString(cursor.getColumnIndex("creator"));
            if (creatorId != null) {
                res.creator = User.retrieveUserById(creatorId, contentResolver);
            }
            res.fbObjectId = cursor.getString(cursor.getColumnIndex("fbObjectId"));
            res.twObjectId = cursor.getString(cursor.getColumnIndex("twObjectId"));
            res.apType = cursor.getString(cursor.getColumnIndex("apType"));
            // quest is not rebuilt from the row and stays null, even though asContentValue stores
            // the quest id.
            res.quest = null;
            String votesIds = cursor.getString(cursor.getColumnIndex("votes"));
            if (votesIds != null && !votesIds.isEmpty()) {
                // StringUtils.split drops empty tokens, so "4,,7" yields the ids 4 and 7. Ids with
                // no matching vote row are skipped. If none of them resolve, votes stays null
                // rather than becoming an empty list.
                String[] ids = StringUtils.split(votesIds, ",");
                List<Vote> votes = new ArrayList<>();
                for (String id : ids) {
                    Vote vote = Vote.retrieveVoteById(id, contentResolver);
                    if (vote != null) {
                        votes.add(vote);
                    }
                }
                res.votes = votes.isEmpty() ? null : votes;
            }
            res.review = cursor.getInt(cursor.getColumnIndex("review")) == 1;
            Long reviewDate = cursor.getLong(cursor.getColumnIndex("review_date"));
            res.review_date = reviewDate != -1 ? new Date(reviewDate) : null;
            res.objectSignedUrl = cursor.getString(cursor.getColumnIndex("objectSignedUrl"));
            // The counts come from getLong and are autoboxed, so after a load they are never null,
            // even though the fields allow null.
            res.likeTotal = cursor.getLong(cursor.getColumnIndex("likeTotal"));
            res.rateTotal = cursor.getLong(cursor.getColumnIndex("rateTotal"));
            // The average passes through a double, so a stored 3.7 becomes the exact binary value
            // of that double. That is a long decimal slightly off 3.7, and it is not equal to new
            // BigDecimal("3.7").
            res.rateAvg = new BigDecimal(cursor.getDouble(cursor.getColumnIndex("rateAvg")));
            res.commentTotal = cursor.getLong(cursor.getColumnIndex("commentTotal"));
            res.isWinner = cursor.getInt(cursor.getColumnIndex("isWinner")) == 1;
            res.viewTotal = cursor.getLong(cursor.getColumnIndex("viewTotal"));
            res.owner = cursor.getInt(cursor.getColumnIndex("owner")) == 1;
            res.content = cursor.getString(cursor.getColumnIndex("content"));
            String voteId = cursor.getString(cursor.getColumnIndex("vote"));
            if (voteId != null && !voteId.isEmpty()) {
                res.vote = Vote.retrieveVoteById(voteId, contentResolver);
            }

        }

        return res;
    }

    /**
     * Maps each field to a column of the same name. Null dates become -1, which fromCursor turns
     * back into null. creator, quest and vote are stored as ids, and only when non-null. votes is
     * stored only when the list is non-empty, so an absent column means no votes.
     */
    public ContentValues asContentValue() {
        ContentValues values = new ContentValues();
        values.put("id", this.id);
        values.put("creation_date", this.creation_date != null ? this.creation_date.getTime() : -1l);
        values.put("update_at", this.update_at != null ? this.update_at.getTime() : -1l);
        values.put("isDelete", this.isDelete);
        if (this.creator != null) {
            values.put("creator", this.creator.id);
        }
        values.put("fbObjectId", this.fbObjectId);
        values.put("twObjectId", this.twObjectId);
        values.put("apType", this.apType);
        if (this.quest != null) {
            values.put("quest", this.quest.id);
        }
        // Vote ids are stored as a comma-separated list
        StringBuilder stringBuilder = new StringBuilder();
        if (this.votes != null && !this.votes.isEmpty()) {
            for (Vote vote : this.votes) {
                // For votes with ids 4 and 7 this builds "4,7,", and the substring then drops the
                // trailing comma to give "4,7". The non-empty check above keeps the substring end
                // from becoming -1.
                stringBuilder.append(vote.id).append(",");
            }
            values.put("votes", stringBuilder.substring(0, stringBuilder.length() - 1));
        }
        values.put("review", this.review);
        values.put("review_date", this.review_date != null ? this.review_date.getTime() : -1l);
        values.put("objectSignedUrl", this.objectSignedUrl);
        values.put("likeTotal", this.likeTotal);
        values.put("rateTotal", this.rateTotal);
        if (this.rateAvg != null) {
            values.put("rateAvg", this.rateAvg.doubleValue());
        }
        values.put("commentTotal", this.commentTotal);
        values.put("isWinner", this.isWinner);
        values.put("viewTotal", this.viewTotal);
        values.put("owner", this.owner);
        values.put("content", this.content);
        if (this.vote != null) {
            values.put("vote", this.vote.id);
        }
        return values;
    }

    /**
     * Tries an insert first. If that throws SQLiteConstraintException, for example because a row
     * with this id already exists, it updates the row matched by id instead, so repeated calls act
     * as insert-or-update. That update path calls id.toString(), so id must be set. Each vote is
     * then saved the same way, and that reads voter.id, questComment.id and rating from every
     * vote.
     */
    public void insertIntoContentProvider(ContentResolver contentResolver) {
        try {
            contentResolver.insert(QuestComments.contentUri, this.asContentValue());
        } catch (SQLiteConstraintException e) {
            contentResolver.update(QuestComments.contentUri, this.asContentValue(), "id=?", new String[]{this.id.toString()});
        }
        if (this.votes != null) {
            for (Vote vote : votes) {
                vote.insertIntoContentProvider(contentResolver);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeLong(this.creation_date != null ? this.creation_date.getTime() : -1);
        dest.writeLong(this.update_at != null ? this.update_at.getTime() : -1);
        dest.writeValue(this.isDelete);
        dest.writeParcelable(this.creator, 0);
        dest.writeString(this.fbObjectId);
        dest.writeString(this.twObjectId);
        dest.writeString(this.apType);
        dest.writeParcelable(this.quest, 0);
        // writeList writes each element through writeValue, so each Vote is parcelled in full,
        // including its own questComment.
        dest.writeList(this.votes);
        dest.writeByte(review ? (byte) 1 : (byte) 0);
        dest.writeLong(this.review_date != null ? this.review_date.getTime() : -1);
        dest.writeString(this.objectSignedUrl);
        dest.writeValue(this.likeTotal);
        dest.writeValue(this.rateTotal);
        // BigDecimal is Serializable, so rateAvg, including null, goes through the serializable
        // slot.
        dest.writeSerializable(this.rateAvg);
        dest.writeValue(this.commentTotal);
        dest.writeValue(this.isWinner);
        dest.writeValue(this.viewTotal);
        dest.writeValue(this.owner);
        dest.writeString(this.content);
        dest.writeParcelable(this.vote, 0);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. newArray
     * returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<QuestComment> CREATOR = new Parcelable.Creator<QuestComment>() {
        public QuestComment createFromParcel(Parcel source) {
            return new QuestComment(source);
        }

        public QuestComment[] newArray(int size) {
            return new QuestComment[size];
        }
    };
}
