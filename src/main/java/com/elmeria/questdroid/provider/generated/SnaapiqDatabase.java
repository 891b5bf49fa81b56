/*
 * Creates and opens the app's SQLite database of users, quests, quest comments, votes and
 * notifications through one lazily built shared instance. getInstance builds the helper on its
 * first call and returns that same object afterwards. The Android helper calls onCreate to build
 * all five tables when the database file doesn't exist yet, and onUpgrade when the stored version
 * is below the one passed to the constructor. Upgrades are handed to a static method of another
 * class with the same simple name.
 */
package com.elmeria.questdroid.provider.generated;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SnaapiqDatabase extends SQLiteOpenHelper {

  /**
   * volatile makes the instance written inside the lock visible to threads that read it without
   * locking.
   */
  private static volatile SnaapiqDatabase instance;
  private Context context;

  /**
   * Only the first caller's context is kept; contexts passed after the instance exists are
   * ignored.
   */
  public static SnaapiqDatabase getInstance(Context context) {
    if (instance == null) {
      // Double-check locking
      synchronized (SnaapiqDatabase.class) {
        if (instance == null) {
          instance = new SnaapiqDatabase(context);
        }
      }
    }
    return instance;
  }

  private SnaapiqDatabase(Context context) {
    // Database file name and schema version 8; raising the number makes the helper run onUpgrade
    // on existing installs.
    super(context, "snaapiqDatabase.db", null, 8);
    this.context = context;
  }

  /**
   * Runs once, for a database file that does not yet exist; existing installs never see changes
   * made here unless onUpgrade applies them.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE users"
       + " (_id INTEGER PRIMARY KEY"
       + ",coin INTEGER"
       + ",maxHistoryCoin INTEGER"
       + ",monthCoin INTEGER"
       + ",questJoinedTotal INTEGER"
       + ",questMediaTotal INTEGER"
       + ",confirmAt INTEGER"
       + ",createAt INTEGER"
       + ",lastloginAt INTEGER"
       + ",birthday TEXT"
       + ",avgRating REAL"
       + ",latitude REAL"
       + ",longitude REAL"
       + ",address TEXT"
       + ",apType TEXT"
       + ",avatarUrl TEXT"
       + ",email TEXT"
       + ",fbToken TEXT"
       + ",fbDisplayName TEXT"
       + ",firstName TEXT"
       + ",instructedNum TEXT"
       + ",lastName TEXT"
       + ",name TEXT"
       + ",oauthToken TEXT"
       + ",oauthSecretToken TEXT"
       + ",rank TEXT"
       + ",timezone TEXT"
       + ",twDisplayName TEXT"
       + ",username TEXT"
       + ",website TEXT"
       + ",isConfirmed INTEGER"
       + ",SpringToken TEXT"
       + ")");
    // In quests the primary key is serverOrder, which as an INTEGER PRIMARY KEY aliases the rowid
    // and grows with each insert, while _id has no uniqueness constraint.
    db.execSQL("CREATE TABLE quests"
       + " (_id INTEGER"
       + ",name TEXT"
       + ",description TEXT"
       + ",type TEXT"
       + ",hashtags TEXT"
       + ",address TEXT"
       + ",creationDate INTEGER"
       + ",updateAt INTEGER"
       + ",beginDate INTEGER"
       + ",overdue INTEGER"
       + ",duration INTEGER"
       + ",isActive INTEGER"
       + ",isPublic INTEGER"
       + ",status INTEGER"
       + ",creatorId INTEGER"
       + ",winnerNums INTEGER"
       + ",winnerReward TEXT"
       + ",cashValue INTEGER"
       + ",winnerCoin INTEGER"
       + ",category INTEGER"
       + ",categoryList TEXT"
       + ",featured INTEGER"
       + ",thumbLogo TEXT"
       + ",rectBanner TEXT"
       + ",priority INTEGER"
       + ",promotionEndDate INTEGER"
       + ",contestRuleId INTEGER"
       + ",latitude INTEGER"
       + ",longitude INTEGER"
       + ",userId INTEGER"
       + ",preference INTEGER"
       + ",distance INTEGER"
       + ",collaborationTotal INTEGER"
       + ",questMediaTotal INTEGER"
       + ",avgRatingForAllComments INTEGER"
       + ",topFavorQuestMediaList TEXT"
       + ",topFavorQuestMedia INTEGER"
       + ",relevantTopQuestMedia INTEGER"
       + ",relevantTopQuestMediaList TEXT"
       + ",commentNum INTEGER"
       + ",shareNum INTEGER"
       + ",website TEXT"
       + ",serverOrder INTEGER PRIMARY KEY AUTOINCREMENT"
       + ",picturesRemaining INTEGER"
       + ",creatorAvatar TEXT"
       + ",facebookHandler TEXT"
       + ",twitterHandler TEXT"
       + ",instagramHandler TEXT"
       + ")");
    // questcomments and votes key on id, not _id, which is why the provider sorts them by id by
    // default.
    db.execSQL("CREATE TABLE questcomments"
       + " (id INTEGER PRIMARY KEY"
       + ",creation_date INTEGER"
       + ",update_at INTEGER"
       + ",isDelete INTEGER"
       + ",creator INTEGER"
       + ",fbObjectId TEXT"
       + ",twObjectId TEXT"
       + ",apType TEXT"
       + ",quest INTEGER"
       + ",votes TEXT"
       + ",review INTEGER"
       + ",review_date INTEGER"
       + ",objectSignedUrl TEXT"
       + ",likeTotal INTEGER"
       + ",rateTotal INTEGER"
       + ",rateAvg REAL"
       + ",commentTotal INTEGER"
       + ",isWinner INTEGER"
       + ",viewTotal INTEGER"
       + ",owner INTEGER"
       + ",content TEXT"
       + ",vote TEXT"
       + ")");
    db.execSQL("CREATE TABLE votes"
       + " (id INTEGER PRIMARY KEY"
       + ",enabled INTEGER"
       + ",creation_date INTEGER"
       + ",fbObjectId TEXT"
       + ",twObjectId TEXT"
       + ",update_at INTEGER"
       + ",voter INTEGER"
       + ",questComment INTEGER"
       + ",questCommentId INTEGER"
       + ",rating REAL"
       + ",processed INTEGER"
       + ",isNewVote INTEGER"
       + ")");
    // notifications declares no primary key, so duplicate _id values are accepted.
    db.execSQL("CREATE TABLE notifications"
       + " (description TEXT"
       + ",_id INTEGER"
       + ",imgUrl TEXT"
       + ",newsKey INTEGER"
       + ",pubDate INTEGER"
       + ",domainId INTEGER"
       + ",questId INTEGER"
       + ",rewardId INTEGER"
       + ",read INTEGER"
       + ")");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Passes the context stored at construction, since the helper callback does not receive one.
    com.elmeria.questdroid.provider.SnaapiqDatabase.upgradeDatabase(context, db, oldVersion, newVersion);
  }
}
