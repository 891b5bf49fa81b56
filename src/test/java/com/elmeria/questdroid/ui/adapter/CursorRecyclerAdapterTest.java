/*
 * Checks the cursor adapter's contract with a small subclass that records the first column of
 * every row it binds. The test starts from a null cursor, then replaces the cursor through
 * swapCursor, setCursor and changeCursor in turn. After each step it checks the item count, which
 * cursor was handed back and whether it was closed, and a registered observer counts onChanged
 * calls.
 */
package com.elmeria.questdroid.ui.adapter;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CursorRecyclerAdapterTest {

    /**
     * Names appends each bound row's first-column string in binding order, so the test can tell
     * which cursor row a position reached.
     */
    static class Names extends CursorRecyclerAdapter {
        final List<String> bound = new ArrayList<>();

        Names(Cursor cursor) {
            super(cursor);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            bound.add(cursor.getString(0));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder wraps a bare View; binding never reads it.
            return new RecyclerView.ViewHolder(new View(RuntimeEnvironment.getApplication())) { };
        }
    }

    static MatrixCursor names(String... names) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"name"});
        for (String name : names) {
            cursor.addRow(new Object[]{name});
        }
        return cursor;
    }

    @Test
    public void aNullCursorShowsNothingAndASwappedOneIsBoundByPositionAndLeftOpen() {
        Names adapter = new Names(null);
        assertEquals(0, adapter.getItemCount());
        final int[] changes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        MatrixCursor first = names("a", "b", "c");
        // swapCursor returns the cursor it replaced, which is null the first time.
        assertNull(adapter.swapCursor(first));
        assertEquals(3, adapter.getItemCount());
        // Binding position 2 and then 0 must record "c" and then "a", which shows the cursor is
        // moved to the given position before onBindViewHolder(holder, cursor) runs.
        adapter.onBindViewHolder(adapter.onCreateViewHolder(null, 0), 2);
        adapter.onBindViewHolder(adapter.onCreateViewHolder(null, 0), 0);
        assertEquals(java.util.Arrays.asList("c", "a"), adapter.bound);

        MatrixCursor second = names("d");
        assertSame(first, adapter.swapCursor(second));
        // The replaced cursor is handed back without being closed.
        assertFalse(first.isClosed());
        adapter.setCursor(names("e", "f"));
        assertEquals(2, adapter.getItemCount());
        adapter.changeCursor(null);
        assertEquals(0, adapter.getItemCount());
        // second was replaced by setCursor, so its staying open shows setCursor does not close the
        // cursor it replaces either.
        assertFalse(second.isClosed());
        // One notification is expected for each of the four calls: two swapCursor, one setCursor
        // and one changeCursor.
        assertEquals(4, changes[0]);
    }
}
