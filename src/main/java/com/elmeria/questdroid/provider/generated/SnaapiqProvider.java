/*
 * Exposes five SQLite tables through a ContentProvider, matching each URI path to one table by an
 * integer code. query, insert, update and delete each open the shared database, run the statement
 * through a fresh SelectionBuilder or a direct insert, and call notifyChange on the URI. Cursors
 * from query register that same URI, so a table's write notifications reach its open cursors.
 * bulkInsert and applyBatch wrap many writes in a single transaction on the shared connection.
 * Only the bare table paths are registered, so a URI with an id appended, like the ones insert
 * returns, matches nothing.
 */
package com.elmeria.questdroid.provider.generated;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

import net.simonvt.schematic.utils.SelectionBuilder;

public class SnaapiqProvider extends ContentProvider {

  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  static {
    // Codes 0 to 4 are the case labels in every switch below, so adding a table means adding a
    // case to each method.
    uriMatcher.addURI("com.elmeria.questdroid.provider.SnaapiqProvider", "users", 0);
    uriMatcher.addURI("com.elmeria.questdroid.provider.SnaapiqProvider", "quests", 1);
    uriMatcher.addURI("com.elmeria.questdroid.provider.SnaapiqProvider", "questcomments", 2);
    uriMatcher.addURI("com.elmeria.questdroid.provider.SnaapiqProvider", "votes", 3);
    uriMatcher.addURI("com.elmeria.questdroid.provider.SnaapiqProvider", "notifications", 4);
  }

  /**
   * Set in onCreate from the shared helper; every operation gets its connection through it.
   */
  SnaapiqDatabase database;

  @Override
  public boolean onCreate() {
    // Obtaining the helper does not open the file; that happens on the first getReadableDatabase
    // or getWritableDatabase call.
    database = SnaapiqDatabase.getInstance(getContext());
    return true;
  }

  /**
   * Returns a new builder per call so where clauses never carry over between operations.
   */
  private SelectionBuilder createSelection(String table) {
    return new SelectionBuilder();
  }

  private void insertRows(SQLiteDatabase db, String table, ContentValues[] values) {
    for (ContentValues value : values) {
      // insertOrThrow raises an SQLException on a constraint failure instead of returning -1,
      // which stops the loop.
      db.insertOrThrow(table, null, value);
    }
  }

  /**
   * All rows go in one transaction and one notifyChange follows the commit instead of one per row;
   * the result is the number of values passed in, e.g. three rows give 3.
   */
  @Override
  public int bulkInsert(Uri uri, ContentValues[] values) {
    SQLiteDatabase db = database.getWritableDatabase();
    db.beginTransaction();
    try {
      switch (uriMatcher.match(uri)) {
        case 0:
          insertRows(db, "users", values);
          break;
        case 1:
          insertRows(db, "quests", values);
          break;
        case 2:
          insertRows(db, "questcomments", values);
          break;
        case 3:
          insertRows(db, "votes", values);
          break;
        case 4:
          insertRows(db, "notifications", values);
          break;
      }
      // Without this mark endTransaction rolls back every inserted row.
      db.setTransactionSuccessful();
    } finally {
      // A failed row rolls the whole batch back and still ends the transaction.
      db.endTransaction();
    }
    // Runs only after endTransaction and only if nothing threw, so observers see committed rows.
    getContext().getContentResolver().notifyChange(uri, null);
    return values.length;
  }

  /**
   * super.applyBatch calls this provider's insert, update and delete, whose getWritableDatabase
   * returns the same connection, so all operations join this transaction and an exception from any
   * of them rolls all of them back. Their notifyChange calls fire as each operation runs, before
   * the commit.
   */
  @Override
  public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
    database.getWritableDatabase().beginTransaction();
    try {
      ContentProviderResult[] results = super.applyBatch(operations);
      // Reached only when every operation succeeded.
      database.getWritableDatabase().setTransactionSuccessful();
      return results;
    } finally {
      // Runs even when an operation throws, so the transaction is always closed.
      database.getWritableDatabase().endTransaction();
    }
  }

  /**
   * Every path maps to a directory type, since no single-row paths are registered.
   */
  @Override
  public String getType(Uri uri) {
    switch (uriMatcher.match(uri)) {
      case 0:
        return "vnd.android.cursor.dir/user";
      case 1:
        return "vnd.android.cursor.dir/quest";
      case 2:
        return "vnd.android.cursor.dir/questcomment";
      case 3:
        return "vnd.android.cursor.dir/vote";
      case 4:
        return "vnd.android.cursor.dir/notification";
    }
    // Unmatched URIs fail rather than returning null.
    throw new IllegalArgumentException("Unknown URI " + uri);
  }

  /**
   * Each case defaults the sort to the table's id column when sortOrder is null: _id for users,
   * quests and notifications, id for questcomments and votes.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    SQLiteDatabase db = database.getReadableDatabase();
    switch (uriMatcher.match(uri)) {
      case 0: {
        String table = "Users";
        SelectionBuilder builder = createSelection(table);
        if (sortOrder == null) {
          // In quests _id is not the primary key, so rows sharing an _id keep no set order among
          // themselves.
          sortOrder = "_id ASC";
        }
        Cursor cursor = builder
            .table("users")
            .where(selection, selectionArgs)
            .query(db, projection, null, null, sortOrder, null);
        // Ties the cursor to this URI so a notifyChange on it from any write prompts observers to
        // requery.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
      }
      case 1: {
        String table = "Quests";
        SelectionBuilder builder = createSelection(table);
        if (sortOrder == null) {
          sortOrder = "_id ASC";
        }
        Cursor cursor = builder
            .table("quests")
            .where(selection, selectionArgs)
            .query(db, projection, null, null, sortOrder, null);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
      }
      case 2: {
        String table = "QuestComments";
        SelectionBuilder builder = createSelection(table);
        if (sortOrder == null) {
          // questcomments has no _id column, so the default sort uses id.
          sortOrder = "id ASC";
        }
        Cursor cursor = builder
            .table("questcomments")
            .where(selection, selectionArgs)
            .query(db, projection, null, null, sortOrder, null);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
      }
      case 3: {
        String table = "Votes";
        SelectionBuilder builder = createSelection(table);
        if (sortOrder == null) {
          sortOrder = "id ASC";
        }
        Cursor cursor = builder
            .table("votes")
            .where(selection, selectionArgs)
            .query(db, projection, null, null, sortOrder, null);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
      }
      case 4: {
        String table = "Notifications";
        SelectionBuilder builder = createSelection(table);
        if (sortOrder == null) {
          sortOrder = "_id ASC";
        }
        Cursor cursor = builder
            .table("notifications")
            .where(selection, selectionArgs)
            .query(db, projection, null, null, sortOrder, null);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
      }
    }
    // Any URI outside the five table paths, including one with an id appended, ends here.
    throw new IllegalArgumentException("Unknown URI " + uri);
  }

  /**
   * The returned URI appends the new rowid: for users that is _id, for quests serverOrder, for
   * questcomments and votes id, and for notifications the hidden rowid. E.g. a quest stored as
   * serverOrder 12 yields a URI ending in quests/12 whatever its _id.
   */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    SQLiteDatabase db = database.getWritableDatabase();
    switch (uriMatcher.match(uri)) {
      case 0: {
        long rowId = db.insertOrThrow("users", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
      }
      case 1: {
        long rowId = db.insertOrThrow("quests", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
      }
      case 2: {
        long rowId = db.insertOrThrow("questcomments", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
      }
      case 3: {
        long rowId = db.insertOrThrow("votes", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
      }
      case 4: {
        long rowId = db.insertOrThrow("notifications", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
      }
    }
    throw new IllegalArgumentException("Unknown URI " + uri);
  }

  /**
   * Observers are notified only when at least one row changed, so an update matching nothing stays
   * silent.
   */
  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    SQLiteDatabase db = database.getWritableDatabase();
    switch (uriMatcher.match(uri)) {
      case 0: {
        String table = "Users";
        SelectionBuilder builder = createSelection(table);
        // The caller's selection and arguments are passed through to the builder unchanged.
        builder.where(selection, selectionArgs);
        int updatedRows = builder
            .table("users")
            .update(db, values);
        if (updatedRows > 0) {
          getContext().getContentResolver().notifyChange(uri, null);
        }
        return updatedRows;
      }
      case 1: {
        String table = "Quests";
        SelectionBuilder builder = createSelection(table);
        builder.where(selection, selectionArgs);
        int updatedRows = builder
            .table("quests")
            .update(db, values);
        if (updatedRows > 0) {
          getContext().getContentResolver().notifyChange(uri, null);
        }
        return updatedRows;
      }
      case 2: {
        String table = "QuestComments";
        SelectionBuilder builder = createSelection(table);
        builder.where(selection, selectionArgs);
        int updatedRows = builder
            .table("questcomments")
            .update(db, values);
        if (updatedRows > 0) {
          getContext().getContentResolver().notifyChange(uri, null);
        }
        return updatedRows;
      }
      case 3: {
        String table = "Votes";
        SelectionBuilder builder = createSelection(table);
        builder.where(selection, selectionArgs);
        int updatedRows = builder
            .table("votes")
            .update(db, values);
        if (updatedRows > 0) {
          getContext().getContentResolver().notifyChange(uri, null);
        }
        return updatedRows;
      }
      case 4: {
        String table = "Notifications";
        SelectionBuilder builder = createSelection(table);
        builder.where(selection, selectionArgs);
        int updatedRows = builder
            .table("notifications")
            .update(db, values);
        if (updatedRows > 0) {
          getContext().getContentResolver().notifyChange(uri, null);
        }
        return updatedRows;
      }
    }
    throw new IllegalArgumentException("Unknown URI " + uri);
  }

  /**
   * Unlike update, delete notifies observers even when no row was removed.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    SQLiteDatabase db = database.getWritableDatabase();
    switch (uriMatcher.match(uri)) {
      case 0: {
        String table = "Users";
        SelectionBuilder builder = createSelection(table);
        builder.where(selection, selectionArgs);
        int deletedRows = builder
            .table("users")
            .delete(db);
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedRows;
      }
      case 1: {
        String table = "Quests";
        SelectionBuilder builder = createSelection(table);
        builder.where(selection, selectionArgs);
        int deletedRows = builder
            .table("quests")
            .delete(db);
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedRows;
      }
      case 2: {
        String table = "QuestComments";
        SelectionBuilder builder = createSelection(table);
        builder.where(selection, selectionArgs);
        int deletedRows = builder
            .table("questcomments")
            .delete(db);
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedRows;
      }
      case 3: {
        String table = "Votes";
        SelectionBuilder builder = createSelection(table);
        builder.where(selection, selectionArgs);
        int deletedRows = builder
            .table("votes")
            .delete(db);
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedRows;
      }
      case 4: {
        String table = "Notifications";
        SelectionBuilder builder = createSelection(table);
        builder.where(selection, selectionArgs);
        int deletedRows = builder
            .table("notifications")
            .delete(db);
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedRows;
      }
    }
    throw new IllegalArgumentException("Unknown URI " + uri);
  }
}
