package com.elmeria.questdroid.model.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.elmeria.questdroid.provider.SnaapiqProvider.Quests;

import org.apache.commons.lang3.StringUtils;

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

    public Long id;
    public String name;
    public String description;
    public String type;
    public String[] hashtags;
    public String address;
    public Date creationDate;
    public Date updateAt;
    public Date beginDate;
    public boolean overdue;
    public Integer duration;
    public Boolean isActive;
    public Boolean isPublic;
    public Integer status;
    public User creator;
    public Integer winnerNums;
    public String winnerReward;
    public Integer cashValue;
    public Integer winnerCoin;
    public Integer category;
    public String categoryList;
    public Boolean featured;
    public String thumbLogo;
    public String rectBanner;
    public Integer priority;
    public Date promotionEndDate;
    public Long contestRuleId;
    public Double latitude;
    public Double longitude;
    public Long userId;
    public Integer preference;
    public Double distance;
    public Integer collaborationTotal;
    public Integer questMediaTotal;
    public Double avgRatingForAllComments;
    public List<QuestComment> topFavorQuestMediaList;
    public List<QuestComment> relevantTopQuestMediaList;
    public Integer commentNum;
    public Integer shareNum;
    public String website;
    public int picturesRemaining;
    public String creatorAvatar;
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
        this.type = in.readString();
        this.hashtags = in.createStringArray();
        this.address = in.readString();
        long tmpCreationDate = in.readLong();
        this.creationDate = tmpCreationDate == -1 ? null : new Date(tmpCreationDate);
        long tmpUpdateAt = in.readLong();
        this.updateAt = tmpUpdateAt == -1 ? null : new Date(tmpUpdateAt);
        long tmpBeginDate = in.readLong();
        this.beginDate = tmpBeginDate == -1 ? null : new Date(tmpBeginDate);
        this.overdue = in.readByte() != 0;
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isPublic = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.creator = in.readParcelable(User.class.getClassLoader());
        this.winnerNums = (Integer) in.readValue(Integer.class.getClassLoader());
        this.winnerReward = in.readString();
        this.cashValue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.winnerCoin = (Integer) in.readValue(Integer.class.getClassLoader());
        this.category = (Integer) in.readValue(Integer.class.getClassLoader());
        this.categoryList = in.readString();
        this.featured = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.thumbLogo = in.readString();
        this.rectBanner = in.readString();
        this.priority = (Integer) in.readValue(Integer.class.getClassLoader());
        long tmpPromotionEndDate = in.readLong();
        this.promotionEndDate = tmpPromotionEndDate == -1 ? null : new Date(tmpPromotionEndDate);
        this.contestRuleId = (Long) in.readValue(Long.class.getClassLoader());
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.preference = (Integer) in.readValue(Integer.class.getClassLoader());
        this.distance = (Double) in.readValue(Double.class.getClassLoader());
        this.collaborationTotal = (Integer) in.readValue(Integer.class.getClassLoader());
        this.questMediaTotal = (Integer) in.readValue(Integer.class.getClassLoader());
        this.avgRatingForAllComments = (Double) in.readValue(Double.class.getClassLoader());
        this.topFavorQuestMediaList = in.createTypedArrayList(QuestComment.CREATOR);
        this.relevantTopQuestMediaList = in.createTypedArrayList(QuestComment.CREATOR);
        this.commentNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.shareNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.website = in.readString();
        this.picturesRemaining = in.readInt();
        this.creatorAvatar = in.readString();
        this.socialHandlerMap = in.readHashMap(String.class.getClassLoader());
    }

    /**
     * Rows are written in list order in one transaction, so the list order becomes serverOrder,
     * the display order.
     */
    public static void bulkInsertIntoContentProvider(List<Quest> quests, ContentResolver contentResolver) {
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
        contentResolver.insert(Quests.contentUri, this.asContentValues());
    }

    /**
     * creator is stored by id. The media lists are stored as the photos' objectSignedUrl values
     * joined by commas, e.g. "u1,u2"; a null or empty list leaves the column out. hashtags are
     * joined by commas. serverOrder is left to the database.
     */
    private ContentValues asContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", this.id);
        values.put("name", this.name);
        values.put("description", this.description);
        values.put("type", this.type);
        values.put("hashtags", this.hashtags != null ? StringUtils.join(this.hashtags, ",") : null);
        values.put("address", this.address);
        values.put("creationDate", this.creationDate != null ? this.creationDate.getTime() : -1l);
        values.put("updateAt", this.updateAt != null ? this.updateAt.getTime() : -1l);
        values.put("beginDate", this.beginDate != null ? this.beginDate.getTime() : -1l);
        values.put("overdue", this.overdue ? 1 : 0);
        values.put("duration", this.duration);
        values.put("isActive", this.isActive);
        values.put("isPublic", this.isPublic);
        values.put("status", this.status);
        if (this.creator != null) {
            values.put("creatorId", this.creator.id);
        }
        values.put("winnerNums", this.winnerNums);
        values.put("winnerReward", this.winnerReward);
        values.put("cashValue", this.cashValue);
        values.put("winnerCoin", this.winnerCoin);
        values.put("category", this.category);
        values.put("categoryList", this.categoryList);
        values.put("featured", this.featured);
        values.put("thumbLogo", this.thumbLogo);
        values.put("rectBanner", this.rectBanner);
        values.put("priority", this.priority);
        values.put("promotionEndDate", this.promotionEndDate != null ? this.promotionEndDate.getTime() : -1l);
        values.put("contestRuleId", this.contestRuleId);
        values.put("latitude", this.latitude);
        values.put("longitude", this.longitude);
        values.put("userId", this.userId);
        values.put("preference", this.preference);
        values.put("distance", this.distance);
        values.put("collaborationTotal", this.collaborationTotal);
        values.put("questMediaTotal", this.questMediaTotal);
        values.put("avgRatingForAllComments", this.avgRatingForAllComments);
        String topFavor = joinMediaUrls(this.topFavorQuestMediaList);
        if (topFavor != null) {
            values.put("topFavorQuestMediaList", topFavor);
        }
        String relevantTop = joinMediaUrls(this.relevantTopQuestMediaList);
        if (relevantTop != null) {
            values.put("relevantTopQuestMediaList", relevantTop);
        }
        values.put("commentNum", this.commentNum);
        values.put("shareNum", this.shareNum);
        values.put("website", this.website);
        values.put("picturesRemaining", this.picturesRemaining);
        values.put("creatorAvatar", this.creatorAvatar);
        if (this.socialHandlerMap != null) {
            values.put("facebookHandler", this.socialHandlerMap.get("facebook"));
            values.put("twitterHandler", this.socialHandlerMap.get("twitter"));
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
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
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
        if (type != null ? !type.equals(quest.type) : quest.type != null) return false;
        if (!Arrays.equals(hashtags, quest.hashtags)) return false;
        if (address != null ? !address.equals(quest.address) : quest.address != null) return false;
        if (creationDate != null ? !creationDate.equals(quest.creationDate) : quest.creationDate != null) return false;
        if (updateAt != null ? !updateAt.equals(quest.updateAt) : quest.updateAt != null) return false;
        if (beginDate != null ? !beginDate.equals(quest.beginDate) : quest.beginDate != null) return false;
        if (overdue != quest.overdue) return false;
        if (duration != null ? !duration.equals(quest.duration) : quest.duration != null) return false;
        if (isActive != null ? !isActive.equals(quest.isActive) : quest.isActive != null) return false;
        if (isPublic != null ? !isPublic.equals(quest.isPublic) : quest.isPublic != null) return false;
        if (status != null ? !status.equals(quest.status) : quest.status != null) return false;
        if (creator != null ? !creator.equals(quest.creator) : quest.creator != null) return false;
        if (winnerNums != null ? !winnerNums.equals(quest.winnerNums) : quest.winnerNums != null) return false;
        if (winnerReward != null ? !winnerReward.equals(quest.winnerReward) : quest.winnerReward != null) return false;
        if (cashValue != null ? !cashValue.equals(quest.cashValue) : quest.cashValue != null) return false;
        if (winnerCoin != null ? !winnerCoin.equals(quest.winnerCoin) : quest.winnerCoin != null) return false;
        if (category != null ? !category.equals(quest.category) : quest.category != null) return false;
        if (categoryList != null ? !categoryList.equals(quest.categoryList) : quest.categoryList != null) return false;
        if (featured != null ? !featured.equals(quest.featured) : quest.featured != null) return false;
        if (thumbLogo != null ? !thumbLogo.equals(quest.thumbLogo) : quest.thumbLogo != null) return false;
        if (rectBanner != null ? !rectBanner.equals(quest.rectBanner) : quest.rectBanner != null) return false;
        if (priority != null ? !priority.equals(quest.priority) : quest.priority != null) return false;
        if (promotionEndDate != null ? !promotionEndDate.equals(quest.promotionEndDate) : quest.promotionEndDate != null) return false;
        if (contestRuleId != null ? !contestRuleId.equals(quest.contestRuleId) : quest.contestRuleId != null) return false;
        if (latitude != null ? !latitude.equals(quest.latitude) : quest.latitude != null) return false;
        if (longitude != null ? !longitude.equals(quest.longitude) : quest.longitude != null) return false;
        if (userId != null ? !userId.equals(quest.userId) : quest.userId != null) return false;
        if (preference != null ? !preference.equals(quest.preference) : quest.preference != null) return false;
        if (distance != null ? !distance.equals(quest.distance) : quest.distance != null) return false;
        if (collaborationTotal != null ? !collaborationTotal.equals(quest.collaborationTotal) : quest.collaborationTotal != null) return false;
        if (questMediaTotal != null ? !questMediaTotal.equals(quest.questMediaTotal) : quest.questMediaTotal != null) return false;
        if (avgRatingForAllComments != null ? !avgRatingForAllComments.equals(quest.avgRatingForAllComments) : quest.avgRatingForAllComments != null) return false;
        if (topFavorQuestMediaList != null ? !topFavorQuestMediaList.equals(quest.topFavorQuestMediaList) : quest.topFavorQuestMediaList != null) return false;
        if (relevantTopQuestMediaList != null ? !relevantTopQuestMediaList.equals(quest.relevantTopQuestMediaList) : quest.relevantTopQuestMediaList != null) return false;
        if (commentNum != null ? !commentNum.equals(quest.commentNum) : quest.commentNum != null) return false;
        if (shareNum != null ? !shareNum.equals(quest.shareNum) : quest.shareNum != null) return false;
        if (website != null ? !website.equals(quest.website) : quest.website != null) return false;
        if (picturesRemaining != quest.picturesRemaining) return false;
        if (creatorAvatar != null ? !creatorAvatar.equals(quest.creatorAvatar) : quest.creatorAvatar != null) return false;
        if (socialHandlerMap != null ? !socialHandlerMap.equals(quest.socialHandlerMap) : quest.socialHandlerMap != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(hashtags);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (creationDate != null ? creationDate.hashCode() : 0);
        result = 31 * result + (updateAt != null ? updateAt.hashCode() : 0);
        result = 31 * result + (beginDate != null ? beginDate.hashCode() : 0);
        result = 31 * result + (overdue ? 1 : 0);
        result = 31 * result + (duration != null ? duration.hashCode() : 0);
        result = 31 * result + (isActive != null ? isActive.hashCode() : 0);
        result = 31 * result + (isPublic != null ? isPublic.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (creator != null ? creator.hashCode() : 0);
        result = 31 * result + (winnerNums != null ? winnerNums.hashCode() : 0);
        result = 31 * result + (winnerReward != null ? winnerReward.hashCode() : 0);
        result = 31 * result + (cashValue != null ? cashValue.hashCode() : 0);
        result = 31 * result + (winnerCoin != null ? winnerCoin.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (categoryList != null ? categoryList.hashCode() : 0);
        result = 31 * result + (featured != null ? featured.hashCode() : 0);
        result = 31 * result + (thumbLogo != null ? thumbLogo.hashCode() : 0);
        result = 31 * result + (rectBanner != null ? rectBanner.hashCode() : 0);
        result = 31 * result + (priority != null ? priority.hashCode() : 0);
        result = 31 * result + (promotionEndDate != null ? promotionEndDate.hashCode() : 0);
        result = 31 * result + (contestRuleId != null ? contestRuleId.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (preference != null ? preference.hashCode() : 0);
        result = 31 * result + (distance != null ? distance.hashCode() : 0);
        result = 31 * result + (collaborationTotal != null ? collaborationTotal.hashCode() : 0);
        result = 31 * result + (questMediaTotal != null ? questMediaTotal.hashCode() : 0);
        result = 31 * result + (avgRatingForAllComments != null ? avgRatingForAllComments.hashCode() : 0);
        result = 31 * result + (topFavorQuestMediaList != null ? topFavorQuestMediaList.hashCode() : 0);
        result = 31 * result + (relevantTopQuestMediaList != null ? relevantTopQuestMediaList.hashCode() : 0);
        result = 31 * result + (commentNum != null ? commentNum.hashCode() : 0);
        result = 31 * result + (shareNum != null ? shareNum.hashCode() : 0);
        result = 31 * result + (website != null ? website.hashCode() : 0);
        result = 31 * result + picturesRemaining;
        result = 31 * result + (creatorAvatar != null ? creatorAvatar.hashCode() : 0);
        result = 31 * result + (socialHandlerMap != null ? socialHandlerMap.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.type);
        dest.writeStringArray(this.hashtags);
        dest.writeString(this.address);
        dest.writeLong(this.creationDate != null ? this.creationDate.getTime() : -1);
        dest.writeLong(this.updateAt != null ? this.updateAt.getTime() : -1);
        dest.writeLong(this.beginDate != null ? this.beginDate.getTime() : -1);
        dest.writeByte(overdue ? (byte) 1 : (byte) 0);
        dest.writeValue(this.duration);
        dest.writeValue(this.isActive);
        dest.writeValue(this.isPublic);
        dest.writeValue(this.status);
        dest.writeParcelable(this.creator, 0);
        dest.writeValue(this.winnerNums);
        dest.writeString(this.winnerReward);
        dest.writeValue(this.cashValue);
        dest.writeValue(this.winnerCoin);
        dest.writeValue(this.category);
        dest.writeString(this.categoryList);
        dest.writeValue(this.featured);
        dest.writeString(this.thumbLogo);
        dest.writeString(this.rectBanner);
        dest.writeValue(this.priority);
        dest.writeLong(this.promotionEndDate != null ? this.promotionEndDate.getTime() : -1);
        dest.writeValue(this.contestRuleId);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeValue(this.userId);
        dest.writeValue(this.preference);
        dest.writeValue(this.distance);
        dest.writeValue(this.collaborationTotal);
        dest.writeValue(this.questMediaTotal);
        dest.writeValue(this.avgRatingForAllComments);
        dest.writeTypedList(this.topFavorQuestMediaList);
        dest.writeTypedList(this.relevantTopQuestMediaList);
        dest.writeValue(this.commentNum);
        dest.writeValue(this.shareNum);
        dest.writeString(this.website);
        dest.writeInt(this.picturesRemaining);
        dest.writeString(this.creatorAvatar);
        dest.writeMap(this.socialHandlerMap);
    }

    public static final Parcelable.Creator<Quest> CREATOR = new Parcelable.Creator<Quest>() {
        public Quest createFromParcel(Parcel source) {
            return new Quest(source);
        }

        public Quest[] newArray(int size) {
            return new Quest[size];
        }
    };
}
