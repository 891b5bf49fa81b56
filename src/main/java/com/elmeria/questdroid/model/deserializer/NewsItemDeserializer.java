/*
 * Converts one news-feed JSON object into a Notification whose description is styled Android text.
 * deserialize reads the common keys, then switches on newsKey: for mission, like, comment and
 * reward items it hands the nested newsfeedItems object back to the Gson context, so whatever
 * adapter that Gson instance has for the payload type parses it. The payload fields then go to one
 * of the span builders, which bold the heading prefixes and color names with primary and prize
 * amounts with gold. System messages (newsKey 8) use the plain description, and unknown keys
 * return null.
 */
package com.elmeria.questdroid.model.deserializer;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.elmeria.questdroid.model.entity.Notification;
import com.elmeria.questdroid.model.response.gcm.MediaNotification;
import com.elmeria.questdroid.model.response.gcm.MissionNotification;
import com.elmeria.questdroid.model.response.gcm.RewardNotification;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Interprets notification json, and generates appropriate User visible Strings based on the notification.
 */
public class NewsItemDeserializer implements JsonDeserializer<Notification>{

    /**
     * Opening and closing text of the reward sentence; generateRewardSpans puts the prize and the
     * quest name between them, e.g. reward Gift card with cashValue 25 for quest Sunset gives: You
     * won $25 Gift card for the 'Sunset' mission!
     */
    public static final String REWARD_START = "You won ";
    public static final String REWARD_END = "' mission!";

    /**
     * Fixed sentence pieces for the builders below; SNAAPCOINS is a String.format pattern whose %s
     * receives the coin amount and whose trailing space separates it from the text that follows.
     */
    private static final String NEW_MISSION = "New Mission: ";
    private static final String NEW_MISSION_END = " to the winners. Snaap a pic now!";
    private static final String MISSION_COMPLETE = "Mission Complete: The '";
    private static final String MISSION_COMPLETE_NAME = "' mission just ended. ";
    private static final String MISSION_COMPLETE_END = " will be awarded to the winners. Check out the winning pictures!";
    private static final String SNAAPCOINS = "%s Snaapcoins ";
    private static final String ALERT = "Alert: ";
    private static final String LIKED = " liked your photo.";
    private static final String COMMENTED = " commented on your photo.";


    /**
     * Color ints handed to ForegroundColorSpan: primary marks user and quest names, gold marks
     * coin and cash amounts.
     */
    int primary;
    int gold;

    public NewsItemDeserializer(int primary, int gold) {
        this.primary = primary;
        this.gold = gold;
    }

    @Override
    public Notification deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        // The cast assumes each feed element is a JSON object; an array or primitive element
        // throws ClassCastException.
        JsonObject jsonObject = (JsonObject) json;

        Notification newsFeedItem = new Notification();
        newsFeedItem.newsKey = jsonObject.get("newsKey").getAsInt();
        newsFeedItem.pubDate = jsonObject.get("pubDate").getAsLong();
        newsFeedItem.id = jsonObject.get("id").getAsLong();
        // result is the same object as newsFeedItem, so fields set below land on the returned
        // item; it is nulled only for unknown keys.
        Notification result = newsFeedItem;
        // Every key except 8, unknown ones included, reads imgUrl and domainId before the switch,
        // so those keys must be present or get returns null and the accessor throws.
        if (newsFeedItem.newsKey != 8) {
            newsFeedItem.imgUrl = jsonObject.get("imgUrl").getAsString();
            newsFeedItem.domainId = jsonObject.get("domainId").getAsInt();

            switch (newsFeedItem.newsKey) {
                case 5:
                    // Keys 5 and 6 parse the same mission payload shape and differ only in the
                    // sentence built from it.
                    MissionNotification missionNotification = context.deserialize(jsonObject.get("newsfeedItems"), new TypeToken<MissionNotification>() {}.getType());
                    newsFeedItem.description = generateNewContestSpans(missionNotification.name, missionNotification.coin, missionNotification.cash, missionNotification.reward);
                    break;

                case 6:
                    MissionNotification completedMissionNotification = context.deserialize(jsonObject.get("newsfeedItems"), new TypeToken<MissionNotification>() {}.getType());
                    newsFeedItem.description = generateCompletedContestSpans(completedMissionNotification.name, completedMissionNotification.coin, completedMissionNotification.cash, completedMissionNotification.reward);
                    break;

                case 4:
                    MediaNotification commentNotification = context.deserialize(jsonObject.get("newsfeedItems"), new TypeToken<MediaNotification>() {}.getType());
                    // Like and comment items keep the quest id from the payload; the comment
                    // sentence names the username field while the like sentence (key 3) names the
                    // voter field.
                    newsFeedItem.questId = commentNotification.id;
                    newsFeedItem.description = generateMediaSpans(commentNotification.username, COMMENTED);
                    break;

                case 3:
                    MediaNotification likeNotification = context.deserialize(jsonObject.get("newsfeedItems"), new TypeToken<MediaNotification>() {}.getType());
                    newsFeedItem.questId = likeNotification.id;
                    newsFeedItem.description = generateMediaSpans(likeNotification.voter, LIKED);
                    break;

                case 7:
                    // Reward items store rewardId rather than questId, and their payload uses
                    // coins and cashValue where the mission payload uses coin and cash.
                    RewardNotification rewardNotification = context.deserialize(jsonObject.get("newsfeedItems"), new TypeToken<RewardNotification>() {}.getType());
                    newsFeedItem.rewardId = rewardNotification.rewardId;
                    newsFeedItem.description = generateRewardSpans(rewardNotification.coins, rewardNotification.cashValue, rewardNotification.reward, rewardNotification.name);
                    break;

                default:
                    // Unrecognized keys skip the nested payload entirely and make deserialize
                    // return null.
                    result = null;
                    break;
            }
        } else {
            // System messages take their text straight from the top-level description key; no
            // image, domain or nested payload is read.
            newsFeedItem.description = generateSystemMessageSpans(jsonObject.get("description").getAsString());
        }
        return result;
    }

    /**
     * Either prize part may be missing: coins adds a gold Snaapcoins phrase, reward adds the gold
     * cash-and-reward phrase, and the joining and is written only when both are non-null.
     */
    private SpannableStringBuilder generateRewardSpans(String coins, String cashValue, String reward, String name) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(REWARD_START);

        if (coins != null) {
            String snaapcoinString = String.format(SNAAPCOINS, coins);
            SpannableString coinsSS = new SpannableString(snaapcoinString);
            coinsSS.setSpan(new ForegroundColorSpan(gold), 0, coinsSS.length(), 0);
            sb.append(coinsSS);
        }

        if (coins != null && reward != null) {
            sb.append(" and ");
        }

        if (reward != null) {
            // cashValue only contributes a $amount prefix inside the reward phrase, so with reward
            // null the cash value is not shown even when set.
            SpannableString cashValueString = new SpannableString(dollarPrefix(cashValue) + reward);
            cashValueString.setSpan(new ForegroundColorSpan(gold), 0, cashValueString.length(), 0);
            sb.append(cashValueString);
        }

        sb.append(" for the '");

        SpannableString questName = new SpannableString(name);
        questName.setSpan(new ForegroundColorSpan(primary), 0, questName.length(), 0);
        sb.append(questName);

        sb.append(REWARD_END);
        return sb;
    }

    /**
     * Puts the alias in the primary color in front of the fixed action text, e.g. alias snapper42
     * with LIKED gives: snapper42 liked your photo.
     */
    private SpannableStringBuilder generateMediaSpans(String userAlias, String action) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString userAliasSS = new SpannableString(userAlias);
        userAliasSS.setSpan(new ForegroundColorSpan(primary), 0, userAliasSS.length(), 0);
        sb.append(userAliasSS);
        sb.append(action);
        return sb;
    }

    /**
     * A bold Alert: label followed by the server-provided text unchanged and unstyled.
     */
    private SpannableStringBuilder generateSystemMessageSpans(String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString alert = new SpannableString(ALERT);
        StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
        alert.setSpan(boldStyleSpan, 0, alert.length(), 0);
        sb.append(alert);
        sb.append(text);
        return sb;
    }

    /**
     * Bold New Mission: heading, the quest name in primary, then the optional gold prizes and the
     * closing call to action; e.g. name Sunset, coins null, reward Gift card, cash 25 gives: New
     * Mission: Sunset. $25 Gift card to the winners. Snaap a pic now!
     */
    private SpannableStringBuilder generateNewContestSpans(String contestName, String coins, String cashAmount, String reward) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString newMission = new SpannableString(NEW_MISSION);
        StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
        newMission.setSpan(boldStyleSpan, 0, newMission.length(), 0);
        sb.append(newMission);

        SpannableString questName = new SpannableString(contestName);
        questName.setSpan(new ForegroundColorSpan(primary), 0, questName.length(), 0);
        sb.append(questName);
        sb.append(". ");

        if (coins != null) {
            String snaapcoinString = String.format(SNAAPCOINS, coins);
            SpannableString coinsSS = new SpannableString(snaapcoinString);
            coinsSS.setSpan(new ForegroundColorSpan(gold), 0, coinsSS.length(), 0);
            sb.append(coinsSS);
        }

        if (coins != null && reward != null) {
            sb.append(" and ");
        }

        if (reward != null) {
            SpannableString rewardText = new SpannableString(dollarPrefix(cashAmount) + reward);
            rewardText.setSpan(new ForegroundColorSpan(gold), 0, rewardText.length(), 0);
            sb.append(rewardText);
        }

        sb.append(NEW_MISSION_END);
        return sb;
    }

    /** "$", the amount and a space, or nothing when the amount is null or empty. */
    private static String dollarPrefix(String cashAmount) {
        return !TextUtils.isEmpty(cashAmount) ? "$" + cashAmount + " " : "";
    }

    /**
     * Same prize logic as the new-mission sentence, but the quest name sits inside quotes after
     * the bold Mission Complete: The ' heading and the text ends by pointing to the winning
     * pictures.
     */
    private SpannableStringBuilder generateCompletedContestSpans(String name, String coin, String cashValue, String reward) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString missionComplete = new SpannableString(MISSION_COMPLETE);
        StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
        missionComplete.setSpan(boldStyleSpan, 0, missionComplete.length(), 0);
        sb.append(missionComplete);

        SpannableString questName = new SpannableString(name);
        questName.setSpan(new ForegroundColorSpan(primary), 0, questName.length(), 0);
        sb.append(questName);
        sb.append(MISSION_COMPLETE_NAME);

        if (coin != null) {
            String snaapcoinString = String.format(SNAAPCOINS, coin);
            SpannableString coinsSS = new SpannableString(snaapcoinString);
            coinsSS.setSpan(new ForegroundColorSpan(gold), 0, coinsSS.length(), 0);
            sb.append(coinsSS);
        }

        if (coin != null && reward != null) {
            sb.append(" and ");
        }

        if (reward != null) {
            SpannableString cashValueString = new SpannableString(dollarPrefix(cashValue) + reward);
            cashValueString.setSpan(new ForegroundColorSpan(gold), 0, cashValueString.length(), 0);
            sb.append(cashValueString);
        }

        sb.append(MISSION_COMPLETE_END);
        return sb;
    }
}
