/*
 * Holds one quest as the server sends it and moves it into two other forms: a Parcelable passed
 * between components, and ContentValues for the quests content provider. writeToParcel and the
 * Parcel constructor walk all nineteen fields in one fixed order. asContentValues stores only a
 * subset, flattening the top media list into a comma-joined string and the social map into a
 * single column. equals and hashCode cover every field, including the nested creator, both comment
 * lists and the handle map, so two quests are equal only when all of these match.
 */
package com.elmeria.questdroid.model.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.elmeria.questdroid.provider.SnaapiqProvider.Quests;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Quest model, parceled and stored with dates as epoch milliseconds and -1 for null. Field names
 * are the quests table columns and the JSON names; the column _id is the field id. duration is in
 * days. socialHandlerMap maps "instagram", "facebook" and "twitter" to the quest's handle or
 * hashtag for that network.
 */
public class Quest implements Parcelable {

    /**
     * Boxed so a missing id stays null; it is parceled with writeValue for the same reason.
     */
    public Long id;
    public String name;
    public String description;
    /**
     * Parceled with writeStringArray and createStringArray, which keep a null array null; it has
     * no provider column.
     */
    public String[] hashtags;
    public String address;
    public Date beginDate;
    /**
     * Parceled as one byte, 1 for true.
     */
    public boolean overdue;
    public Integer duration;
    /**
     * writeParcelable records the User class name, so readParcelable can rebuild it with User's
     * class loader.
     */
    public User creator;
    public Integer winnerNums;
    public String winnerReward;
    public Integer cashValue;
    public String rectBanner;
    public Integer questMediaTotal;
    /**
     * Only its photos' objectSignedUrl values reach the provider.
     */
    public List<QuestComment> topFavorQuestMediaList;
    /**
     * Parceled and compared but not stored in the provider.
     */
    public List<QuestComment> relevantTopQuestMediaList;
    /**
     * A primitive, so it is 0 when the JSON omits it, unlike the boxed counts above, which stay
     * null.
     */
    public int picturesRemaining;
    public String creatorAvatar;
    /**
     * Only the "instagram" entry reaches the provider, in the instagramHandler column.
     */
    public Map<String, String> socialHandlerMap;

    public Quest() {

    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    @SuppressWarnings("unchecked")
    Quest(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.description = in.readString();
        this.hashtags = in.createStringArray();
        this.address = in.readString();
        // The -1 that writeToParcel writes for a null date maps back to null.
        long tmpBeginDate = in.readLong();
        this.beginDate = tmpBeginDate == -1 ? null : new Date(tmpBeginDate);
        // A nonzero byte means true, matching the 1 or 0 written.
        this.overdue = in.readByte() != 0;
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        // User's class loader resolves the class name that writeParcelable stored.
        this.creator = in.readParcelable(User.class.getClassLoader());
        this.winnerNums = (Integer) in.readValue(Integer.class.getClassLoader());
        this.winnerReward = in.readString();
        this.cashValue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rectBanner = in.readString();
        this.questMediaTotal = (Integer) in.readValue(Integer.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, so a null list and
        // an empty list stay distinct after the round trip.
        this.topFavorQuestMediaList = in.createTypedArrayList(QuestComment.CREATOR);
        this.relevantTopQuestMediaList = in.createTypedArrayList(QuestComment.CREATOR);
        this.picturesRemaining = in.readInt();
        this.creatorAvatar = in.readString();
        // readHashMap returns null for a map that was null when written. Keys and values are
        // strings, so the String class loader is enough.
        this.socialHandlerMap = in.readHashMap(String.class.getClassLoader());
    }

    /**
     * Rows are written in list order in one transaction, so the list order becomes serverOrder,
     * the display order.
     */
    public static void bulkInsertIntoContentProvider(List<Quest> quests, ContentResolver contentResolver) {
        // One ContentValues per quest, at the same index the quest has in the list.
        ContentValues[] values = new ContentValues[quests.size()];
        for (int i = 0; i < quests.size(); i++) {
            values[i] = quests.get(i).asContentValues();
        }
        contentResolver.bulkInsert(Quests.contentUri, values);
    }

    /**
     * _id is not unique in the quests table, so a quest inserted twice gets two rows.
     */
    public void insertIntoContentProvider(ContentResolver contentResolver) {
        // Stores the same column subset as the bulk path, one row per call.
        contentResolver.insert(Quests.contentUri, this.asContentValues());
    }

    /**
     * Only the columns the quest cards read back are stored. topFavorQuestMediaList is stored as
     * the photos' objectSignedUrl values joined by commas, e.g. "u1,u2"; a null or empty list
     * leaves the column out. serverOrder is left to the database.
     */
    private ContentValues asContentValues() {
        ContentValues values = new ContentValues();
        // The server id goes into _id, so rows can be matched back to quests by it.
        values.put("_id", this.id);
        values.put("name", this.name);
        values.put("address", this.address);
        // Both branches are long, so the put overload taking a Long is chosen.
        values.put("beginDate", this.beginDate != null ? this.beginDate.getTime() : -1l);
        // Stored as the integers 1 and 0, the same encoding the parcel byte uses.
        values.put("overdue", this.overdue ? 1 : 0);
        values.put("duration", this.duration);
        values.put("winnerNums", this.winnerNums);
        values.put("rectBanner", this.rectBanner);
        values.put("questMediaTotal", this.questMediaTotal);
        String topFavor = joinMediaUrls(this.topFavorQuestMediaList);
        if (topFavor != null) {
            values.put("topFavorQuestMediaList", topFavor);
        }
        values.put("picturesRemaining", this.picturesRemaining);
        values.put("creatorAvatar", this.creatorAvatar);
        // A null map adds no instagramHandler key, while a map without an "instagram" entry stores
        // an explicit null.
        if (this.socialHandlerMap != null) {
            values.put("instagramHandler", this.socialHandlerMap.get("instagram"));
        }
        return values;
    }

    /**
     * Returns the comments' objectSignedUrl values joined by commas, or null for a null or empty
     * list.
     */
    private static String joinMediaUrls(List<QuestComment> media) {
        if (media == null || media.isEmpty()) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (QuestComment comment : media) {
            // The separator goes before every element but the first, so there is no trailing
            // comma: [u1] gives "u1", and [u1, u2] gives "u1,u2".
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            // A null objectSignedUrl is appended as the text "null", as StringBuilder does for a
            // null string.
            stringBuilder.append(comment.objectSignedUrl);
        }
        return stringBuilder.toString();
    }

    /**
     * Compares every field, nested objects by their own equals. Keep this field set in step with
     * hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Quest)) return false;

        Quest quest = (Quest) o;

        if (id != null ? !id.equals(quest.id) : quest.id != null) return false;
        if (name != null ? !name.equals(quest.name) : quest.name != null) return false;
        if (description != null ? !description.equals(quest.description) : quest.description != null) return false;
        // Arrays.equals compares hashtags element by element; plain equals would match only the
        // same array instance.
        if (!Arrays.equals(hashtags, quest.hashtags)) return false;
        if (address != null ? !address.equals(quest.address) : quest.address != null) return false;
        if (beginDate != null ? !beginDate.equals(quest.beginDate) : quest.beginDate != null) return false;
        if (overdue != quest.overdue) return false;
        if (duration != null ? !duration.equals(quest.duration) : quest.duration != null) return false;
        // Delegates to User.equals, which in turn compares every User field.
        if (creator != null ? !creator.equals(quest.creator) : quest.creator != null) return false;
        if (winnerNums != null ? !winnerNums.equals(quest.winnerNums) : quest.winnerNums != null) return false;
        if (winnerReward != null ? !winnerReward.equals(quest.winnerReward) : quest.winnerReward != null) return false;
        if (cashValue != null ? !cashValue.equals(quest.cashValue) : quest.cashValue != null) return false;
        if (rectBanner != null ? !rectBanner.equals(quest.rectBanner) : quest.rectBanner != null) return false;
        if (questMediaTotal != null ? !questMediaTotal.equals(quest.questMediaTotal) : quest.questMediaTotal != null) return false;
        // List.equals is order-sensitive and compares elements with their own equals.
        if (topFavorQuestMediaList != null ? !topFavorQuestMediaList.equals(quest.topFavorQuestMediaList) : quest.topFavorQuestMediaList != null) return false;
        if (relevantTopQuestMediaList != null ? !relevantTopQuestMediaList.equals(quest.relevantTopQuestMediaList) : quest.relevantTopQuestMediaList != null) return false;
        if (picturesRemaining != quest.picturesRemaining) return false;
        if (creatorAvatar != null ? !creatorAvatar.equals(quest.creatorAvatar) : quest.creatorAvatar != null) return false;
        if (socialHandlerMap != null ? !socialHandlerMap.equals(quest.socialHandlerMap) : quest.socialHandlerMap != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and folds in each field with multiplier 31, in the same order as equals.
        // With only id 7 set, the id step gives 7, and each of the remaining eighteen steps
        // multiplies by 31 and adds 0.
        int result = 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        // Arrays.hashCode pairs with the Arrays.equals used in equals; a null array hashes to 0.
        result = 31 * result + Arrays.hashCode(hashtags);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (beginDate != null ? beginDate.hashCode() : 0);
        result = 31 * result + (overdue ? 1 : 0);
        result = 31 * result + (duration != null ? duration.hashCode() : 0);
        result = 31 * result + (creator != null ? creator.hashCode() : 0);
        result = 31 * result + (winnerNums != null ? winnerNums.hashCode() : 0);
        result = 31 * result + (winnerReward != null ? winnerReward.hashCode() : 0);
        result = 31 * result + (cashValue != null ? cashValue.hashCode() : 0);
        result = 31 * result + (rectBanner != null ? rectBanner.hashCode() : 0);
        result = 31 * result + (questMediaTotal != null ? questMediaTotal.hashCode() : 0);
        result = 31 * result + (topFavorQuestMediaList != null ? topFavorQuestMediaList.hashCode() : 0);
        result = 31 * result + (relevantTopQuestMediaList != null ? relevantTopQuestMediaList.hashCode() : 0);
        result = 31 * result + picturesRemaining;
        result = 31 * result + (creatorAvatar != null ? creatorAvatar.hashCode() : 0);
        result = 31 * result + (socialHandlerMap != null ? socialHandlerMap.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeStringArray(this.hashtags);
        dest.writeString(this.address);
        dest.writeLong(this.beginDate != null ? this.beginDate.getTime() : -1);
        dest.writeByte(overdue ? (byte) 1 : (byte) 0);
        dest.writeValue(this.duration);
        dest.writeParcelable(this.creator, 0);
        dest.writeValue(this.winnerNums);
        dest.writeString(this.winnerReward);
        dest.writeValue(this.cashValue);
        dest.writeString(this.rectBanner);
        dest.writeValue(this.questMediaTotal);
        // writeTypedList writes elements without their class name, so the reader has to supply
        // QuestComment.CREATOR, as the constructor does.
        dest.writeTypedList(this.topFavorQuestMediaList);
        dest.writeTypedList(this.relevantTopQuestMediaList);
        dest.writeInt(this.picturesRemaining);
        dest.writeString(this.creatorAvatar);
        // writeMap writes each key and value with writeValue, so only types Parcel supports, such
        // as these strings, can be stored.
        dest.writeMap(this.socialHandlerMap);
    }

    /**
     * Android finds this field by name when it rebuilds a Quest from a parcel or an Intent extra.
     */
    public static final Parcelable.Creator<Quest> CREATOR = new Parcelable.Creator<Quest>() {
        public Quest createFromParcel(Parcel source) {
            return new Quest(source);
        }

        public Quest[] newArray(int size) {
            return new Quest[size];
        }
    };
}
