/*
 * Brings the on-device SQLite schema to the current layout when the database version rises. Any
 * old version below 7 is rebuilt from scratch: users, quests, questcomments, votes and
 * notifications are dropped and recreated, which discards their stored rows. Version 7 is migrated
 * in place, and any other version of 7 or above leaves the schema as it is.
 */
package com.elmeria.questdroid.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * A class to upgrade the database to make sure it has the right tables and columns.
 */
public final class SnaapiqDatabase {

  public static void upgradeDatabase(
          Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
    // Dropping with IF EXISTS lets this path run on any older schema whether or not each table
    // exists, and doing all drops before the creates keeps every CREATE from meeting an existing
    // table.
    if(oldVersion < 7) {
      db.execSQL("DROP TABLE IF EXISTS users");
      db.execSQL("DROP TABLE IF EXISTS quests");
      db.execSQL("DROP TABLE IF EXISTS questcomments");
      db.execSQL("DROP TABLE IF EXISTS votes");
      db.execSQL("DROP TABLE IF EXISTS notifications");

      db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY,coin INTEGER,maxHistoryCoin INTEGER,monthCoin INTEGER,questJoinedTotal INTEGER,questMediaTotal INTEGER,confirmAt INTEGER,createAt INTEGER,lastloginAt INTEGER,birthday TEXT,avgRating REAL,latitude REAL,longitude REAL,address TEXT,apType TEXT,avatarUrl TEXT,email TEXT,fbToken TEXT,fbDisplayName TEXT,firstName TEXT,instructedNum TEXT,lastName TEXT,name TEXT,oauthToken TEXT,oauthSecretToken TEXT,rank TEXT,timezone TEXT,twDisplayName TEXT,username TEXT,website TEXT,isConfirmed INTEGER,SpringToken TEXT)");
      // In quests, serverOrder rather than _id is the autoincrementing primary key, so _id carries
      // no uniqueness constraint and rows get a local insertion order.
      db.execSQL("CREATE TABLE quests (_id INTEGER,name TEXT,description TEXT,type TEXT,hashtags TEXT,address TEXT,creationDate INTEGER,updateAt INTEGER,beginDate INTEGER,overdue INTEGER,duration INTEGER,isActive INTEGER,isPublic INTEGER,status INTEGER,creatorId INTEGER,winnerNums INTEGER,winnerReward TEXT,cashValue INTEGER,winnerCoin INTEGER,category INTEGER,categoryList TEXT,featured INTEGER,thumbLogo TEXT,rectBanner TEXT,priority INTEGER,promotionEndDate INTEGER,contestRuleId INTEGER,latitude INTEGER,longitude INTEGER,userId INTEGER,preference INTEGER,distance INTEGER,collaborationTotal INTEGER,questMediaTotal INTEGER,avgRatingForAllComments INTEGER,topFavorQuestMediaList TEXT,topFavorQuestMedia INTEGER,relevantTopQuestMedia INTEGER,relevantTopQuestMediaList TEXT,commentNum INTEGER,shareNum INTEGER,website TEXT,serverOrder INTEGER PRIMARY KEY AUTOINCREMENT,picturesRemaining INTEGER,creatorAvatar TEXT,facebookHandler TEXT,twitterHandler TEXT,instagramHandler TEXT)");
      db.execSQL("CREATE TABLE questcomments (id INTEGER PRIMARY KEY,creation_date INTEGER,update_at INTEGER,isDelete INTEGER,creator INTEGER,fbObjectId TEXT,twObjectId TEXT,apType TEXT,quest INTEGER,votes TEXT,review INTEGER,review_date INTEGER,objectSignedUrl TEXT,likeTotal INTEGER,rateTotal INTEGER,rateAvg REAL,commentTotal INTEGER,isWinner INTEGER,viewTotal INTEGER,owner INTEGER,content TEXT,vote TEXT)");
      db.execSQL("CREATE TABLE votes (id INTEGER PRIMARY KEY,enabled INTEGER,creation_date INTEGER,fbObjectId TEXT,twObjectId TEXT,update_at INTEGER,voter INTEGER,questComment INTEGER,questCommentId INTEGER,rating REAL,processed INTEGER,isNewVote INTEGER)");
      db.execSQL("CREATE TABLE notifications (description TEXT,_id INTEGER,imgUrl TEXT,newsKey INTEGER,pubDate INTEGER,domainId INTEGER,questId INTEGER,rewardId INTEGER,read INTEGER)");
    }else{
      // Each case holds only the steps for that exact old version; default is matched last even
      // though it is written first, so for example oldVersion 7 adds users.birthday and creates
      // notifications, while 8 or 9 does nothing.
      switch (oldVersion){
        default:
          break;
        case 7:
          // Adds what the rebuild path already creates, so a version 7 database ends with the same
          // birthday column and notifications table.
          db.execSQL("ALTER TABLE users ADD COLUMN birthday text");
          db.execSQL("CREATE TABLE notifications (description TEXT,_id INTEGER,imgUrl TEXT,newsKey INTEGER,pubDate INTEGER,domainId INTEGER,questId INTEGER,rewardId INTEGER,read INTEGER)");
          break;
      }
    }
  }
}
