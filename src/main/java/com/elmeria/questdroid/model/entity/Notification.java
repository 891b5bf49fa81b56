/*
 * Maps one notification between a database Cursor row and ContentValues, using the same column
 * names in both directions. fromCursor reads a row into a new Notification, and asContentValues
 * turns one back into values for an insert or update. The description is kept as styled text in
 * memory and as HTML in the database, converted by Html.fromHtml on read and Html.toHtml on write.
 */
package com.elmeria.questdroid.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

public class Notification {

    public long id;
    public int newsKey;
    public long pubDate;
    public long domainId;
    public long questId;
    public long rewardId;
    public SpannableStringBuilder description; // Parsed from the HTML stored in the "description" column
    public String imgUrl;
    public boolean read; // Whether the notification has been read or not
    // Public methods

    public Notification() {
        // New notifications start out unread.
        read = false;
    }

    /**
     * Returns null when the cursor is null or still positioned before its first row; otherwise
     * reads the current row.
     */
    public static Notification fromCursor(Cursor c)
    {
        Notification n = null;

        // getPosition is -1 before moveToFirst or moveToNext, so that case is skipped rather than
        // read.
        if (c != null && c.getPosition() >= 0)
        {
            n = new Notification();
            // Columns are found by name; a missing column gives index -1, and the get call then
            // fails.
            n.id = c.getLong(c.getColumnIndex("_id"));
            n.newsKey = c.getInt(c.getColumnIndex("newsKey"));
            n.pubDate = c.getLong(c.getColumnIndex("pubDate"));
            n.domainId = c.getLong(c.getColumnIndex("domainId"));
            n.questId = c.getLong(c.getColumnIndex("questId"));
            n.rewardId = c.getLong(c.getColumnIndex("rewardId"));
            // Only a stored value of exactly 1 counts as read.
            n.read = c.getInt(c.getColumnIndex("read")) == 1;
            n.imgUrl = c.getString(c.getColumnIndex("imgUrl"));
            // Setting text data
            String text = c.getString(c.getColumnIndex("description"));
            // An empty or null description is stored as a null field rather than as empty styled
            // text.
            if (!TextUtils.isEmpty(text))
                n.description = new SpannableStringBuilder(Html.fromHtml(text));
            else n.description = null;
        }

        return n;
    }

    public ContentValues asContentValues()
    {
        ContentValues values = new ContentValues();

        values.put("_id", id);
        values.put("newsKey", newsKey);
        values.put("pubDate", pubDate);
        values.put("domainId", domainId);
        values.put("questId", questId);
        values.put("rewardId", rewardId);
        // Stored as a Boolean, which fromCursor later reads back as an int.
        values.put("read", read);
        values.put("imgUrl", imgUrl);
        // Converts the styled text back to HTML, so that fromCursor can parse it again.
        values.put("description", description != null ? Html.toHtml(description) : null);

        return values;
    }
}
