/*
 * Checks that a User keeps its fields through a Parcel and through the Users content provider. It
 * also checks that failed multi-row inserts leave no database transaction open. The first test
 * writes one user both ways and reads it back by id 42. The second inserts the same row twice,
 * once by bulkInsert and once by applyBatch, and expects a constraint failure each time.
 */
package com.elmeria.questdroid.model.entity;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Parcel;

import com.elmeria.questdroid.provider.SnaapiqProvider.Users;
import com.elmeria.questdroid.provider.generated.SnaapiqDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    @Test
    public void aUserSurvivesAParcelAndTheProviderAndNoRowGivesNull() {
        User user = new User("dora", "http://127.0.0.1/avatar.png", 42L);
        user.email = "dora@questdroid.example";
        user.coin = 7;
        user.latitude = 37.8199;
        user.longitude = -122.4783;
        user.oauthToken = "tk";
        user.corporateName = "Dora Studio";

        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        User parcelled = User.CREATOR.createFromParcel(parcel);
        // The local assertSame compares eight fields and corporateName is not among them, so the
        // next line checks it separately.
        assertSame(user, parcelled);
        assertEquals("Dora Studio", parcelled.corporateName);

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        user.insertIntoContentProvider(resolver);
        // retrieveUserById takes the id as a string; "42" matches the id given to the constructor.
        assertSame(user, User.retrieveUserById("42", resolver));

        try (Cursor none = resolver.query(Users.contentUri, null, "_id=?", new String[]{"43"}, null)) {
            // Id 43 has no row, so the cursor is empty: moveToFirst returns false and leaves no
            // current row, and fromCursor must answer null.
            none.moveToFirst();
            assertNull(User.fromCursor(none));
        }
    }

    @Test
    public void aDuplicateIdInABulkInsertOrABatchLeavesNoTransactionOpen() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues dora = new User("dora", null, 42L).asContentValues();
        try {
            resolver.bulkInsert(Users.contentUri, new ContentValues[]{dora, dora});
            fail();
        } catch (SQLiteConstraintException expected) {
        }
        // Reaches the database through the generated singleton to see whether the failed bulk
        // insert left its transaction open.
        assertFalse(SnaapiqDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().inTransaction());

        ContentProviderOperation insert = ContentProviderOperation.newInsert(Users.contentUri).withValues(dora).build();
        try {
            // Two identical inserts in one batch hit the same _id conflict, this time through
            // applyBatch.
            resolver.applyBatch(Users.contentUri.getAuthority(), new ArrayList<>(Arrays.asList(insert, insert)));
            fail();
        } catch (SQLiteConstraintException expected) {
        }
        assertFalse(SnaapiqDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().inTransaction());
    }

    /**
     * Compares id, username, avatar URL, email, coin, coordinates and OAuth token; fields outside
     * that set can differ without failing.
     */
    private static void assertSame(User expected, User actual) {
        assertEquals(expected.id, actual.id);
        assertEquals(expected.username, actual.username);
        assertEquals(expected.avatarUrl, actual.avatarUrl);
        assertEquals(expected.email, actual.email);
        assertEquals(expected.coin, actual.coin);
        assertEquals(expected.latitude, actual.latitude);
        assertEquals(expected.longitude, actual.longitude);
        assertEquals(expected.oauthToken, actual.oauthToken);
    }
}
