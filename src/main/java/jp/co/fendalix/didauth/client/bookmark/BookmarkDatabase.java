/*
 * Stores bookmarks in a SQLite table whose sequence column sets the display order, lowest first.
 * Reads return rows sorted by sequence. addBookmark appends a row after the current maximum
 * sequence, and moveBookmark shifts the rows between two slots so the other rows keep their
 * relative order. onCreate builds the table for a new database, and onUpgrade rebuilds it when
 * going from version 1 to 2.
 */
package jp.co.fendalix.didauth.client.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkDatabase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;

    public BookmarkDatabase(final Context context) {
        super(context, "bookmark.db", null, DATABASE_VERSION);
    }

    /**
     * Returns an open cursor that the caller must close; BookmarkActivity hands it to the list
     * adapter and closes it in onDestroy.
     */
    public final Cursor getAllBookmarks() {

        SQLiteDatabase database = getReadableDatabase();

        String sql = String.format("SELECT * FROM %s ORDER BY %s ASC;", "bookmark", "sequence");

        Cursor cursor = database.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Reads at most count rows from the front of the sequence order into items carrying only title
     * and url, and closes the cursor before returning.
     */
    public final List<BookmarkItem> getTopBookmarks(int count) {

        List<BookmarkItem> itemList = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        String sql = String.format("SELECT * FROM %s ORDER BY %s ASC LIMIT %d;", "bookmark", "sequence", count);
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            BookmarkItem item = new BookmarkItem();
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            item.title = cursor.getString(cursor.getColumnIndex("title"));
            item.url = cursor.getString(cursor.getColumnIndex("url"));
            int seq = cursor.getInt(cursor.getColumnIndex("sequence"));
            itemList.add(item);
        }

        cursor.close();
        return itemList;
    }

    /**
     * Moves the dragged row into the dropped row's slot. Positions only pick the direction, while
     * the shifted range is chosen by sequence values. Example with sequences 1..5: dragging 5 onto
     * 2 adds 1 to rows 2, 3 and 4 (now 3, 4, 5) and sets the dragged row to 2. Dragging 2 onto 4
     * subtracts 1 from rows 3 and 4 (now 2, 3) and sets the dragged row to 4.
     */
    public final void moveBookmark(final int draggedItemId, final int droppedItemId, final int droppedPosition, final int draggedPosition) {

        // Equal positions mean the item was dropped where it started, so nothing is written.
        if (droppedPosition != draggedPosition) {

            SQLiteDatabase database = getReadableDatabase();

            Cursor cursor = database.rawQuery(
                    "SELECT _id,sequence FROM bookmark WHERE _id IN (?,?)",
                    new String[]{String.valueOf(draggedItemId), String.valueOf(droppedItemId)});

            int draggedItemSequence = 0;
            int droppedItemSequence = 0;

            // Both ids come back in one query in no fixed order, so each row is matched by id; an
            // id with no row leaves its sequence at 0.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                int sequence = cursor.getInt(1);
                if (id == draggedItemId) {
                    draggedItemSequence = sequence;
                } else if (id == droppedItemId) {
                    droppedItemSequence = sequence;
                }
            }
            cursor.close();

            // Moving up: rows from the drop target up to just before the dragged row shift down
            // one place to open the target slot.
            if (droppedPosition < draggedPosition) {
                getWritableDatabase().execSQL(
                        "UPDATE bookmark SET sequence = sequence + 1 WHERE sequence >= ? AND sequence < ?",
                        new Object[]{droppedItemSequence, draggedItemSequence});
            } else if (droppedPosition > draggedPosition) {
                // Moving down: rows after the dragged row through the target shift up one place,
                // filling the slot the dragged row leaves.
                getWritableDatabase().execSQL(
                        "UPDATE bookmark SET sequence = sequence - 1 WHERE sequence > ? AND sequence <= ?",
                        new Object[]{draggedItemSequence, droppedItemSequence});
            }

            // Runs after the shift in either direction, so the dragged row takes over the target's
            // old sequence.
            getWritableDatabase().execSQL(
                    "UPDATE bookmark SET sequence = ? WHERE _id=?",
                    new Object[]{droppedItemSequence, draggedItemId});
        }
    }

    public final void updateTitle(final int bookmarkId, final String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);

        getWritableDatabase().update("bookmark", values, "_id = " + bookmarkId, null);
    }

    /**
     * New bookmarks go to the end: with a current maximum sequence of 7, the new row gets 8.
     */
    public final void addBookmark(final String title, final String url) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);

        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(sequence) FROM bookmark", null);
        int maxSequence = 0;
        if (cursor.moveToNext()) {
            maxSequence = cursor.getInt(0);
        }
        cursor.close();

        values.put("sequence", maxSequence + 1);

        getWritableDatabase().insert("bookmark", null, values);
    }

    public final void deleteBookmark(final int bookmarkId) {
        getWritableDatabase().delete("bookmark", "_id = " + Integer.toString(bookmarkId), null);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        final String CREATE_TABLE_SQL = "CREATE TABLE " + "bookmark" + "("
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "title TEXT NOT NULL,"
                + "url TEXT NOT NULL,"
                + "sequence INTEGER NOT NULL" + ");";

        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Only the 1-to-2 step is migrated; other version pairs leave the schema as is. The table
        // is copied to a backup, dropped, recreated and refilled with title, url and sequence, so
        // AUTOINCREMENT assigns new _id values.
        if ((oldVersion == 1) && (newVersion == 2)) {
            // The copy, drops and recreate run in one transaction; if any statement throws,
            // endTransaction runs without setTransactionSuccessful and all of them roll back.
            try {
                db.beginTransaction();

                db.execSQL(
                        "CREATE TABLE " + "bookmark" + "_backup AS SELECT _id,title,url,sequence FROM bookmark;");
                db.execSQL(
                        "DROP TABLE " + "bookmark" + ";");

                final String CREATE_TABLE_SQL = "CREATE TABLE " + "bookmark" + "("
                        + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                        + "title TEXT NOT NULL,"
                        + "url TEXT NOT NULL,"
                        + "sequence INTEGER NOT NULL" + ");";

                db.execSQL(CREATE_TABLE_SQL);
                db.execSQL(
                        "INSERT INTO " + "bookmark" + "(title,url,sequence) SELECT title,url,sequence FROM " + "bookmark" + "_backup;");
                db.execSQL(
                        "DROP TABLE " + "bookmark" + "_backup" + ";");

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
