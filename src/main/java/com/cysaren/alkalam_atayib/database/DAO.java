/*
 * Reads and updates the posts and categories tables through SQLite cursors and update calls. The
 * constructor prepares the database through DataBaseHandler, but the queries use the database
 * field, which is set only by open(), so callers must call open() first. Cursor-returning queries
 * leave the cursor moved to its first row and leave closing it to the caller. The count and
 * random-id helpers close their own cursors.
 */
package com.cysaren.alkalam_atayib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class DAO {
    // Database fields
    private SQLiteDatabase database;
    /**
     * Created once per DAO and used both to prepare the file and to hand out the readable
     * database.
     */
    private DataBaseHandler dbHandler;

    public DAO(Context context) {
        dbHandler = new DataBaseHandler(context);
        //initialize database

        try {
            dbHandler.createDataBase();
        } catch (IOException e) {

            // Turns the checked IOException into an unchecked Error, so construction fails without
            // a throws clause.
            throw new Error("Unable to create database");
        }

        try {
            dbHandler.openDataBase();
        } catch (SQLException sqle) {
            // Rethrows the SQLException unchanged.
            throw sqle;
        }
    }


    public Cursor getPosts() {
        Cursor constantsCursor;
        String selectAllQuery = "SELECT * FROM posts JOIN categories ON po_category = _caid";
        constantsCursor = database.rawQuery(selectAllQuery, null);
        // moveToFirst returns false on an empty result, and the caller should check that before
        // reading.
        constantsCursor.moveToFirst();
        return constantsCursor;
    }

    public Cursor getFavoritePosts() {
        Cursor constantsCursor;
        String selectAllQuery = "SELECT * FROM posts JOIN categories ON po_category = _caid WHERE po_favorite = 1";
        constantsCursor = database.rawQuery(selectAllQuery, null);
        constantsCursor.moveToFirst();
        return constantsCursor;
    }

    public Cursor getCategoryPosts(String categoryID) {
        Cursor constantsCursor;
        String selectAllQuery = "SELECT * FROM posts JOIN categories ON po_category = _caid WHERE po_category = ?";
        // The id goes in as a bound argument rather than being concatenated into the SQL.
        constantsCursor = database.rawQuery(selectAllQuery, new String[]{String.valueOf(categoryID)});
        constantsCursor.moveToFirst();
        return constantsCursor;
    }

    public Cursor getOnePost(String postID) {
        Cursor constantsCursor;
        String selectAllQuery = "SELECT * FROM posts JOIN categories ON po_category = _caid WHERE _poid = ?";
        constantsCursor = database.rawQuery(selectAllQuery, new String[]{String.valueOf(postID)});
        constantsCursor.moveToFirst();
        return constantsCursor;
    }

    public Cursor getRandomPost() {
        Cursor constantsCursor;
        String selectAllQuery = "SELECT * FROM posts JOIN categories ON po_category = _caid ORDER BY RANDOM() LIMIT 1";
        constantsCursor = database.rawQuery(selectAllQuery, null);
        constantsCursor.moveToFirst();
        return constantsCursor;
    }


    /**
     * Returns how many rows had the _poid match, which is 0 when the id is unknown; the value is
     * stored as given, and getFavoritePosts selects only rows where it equals 1.
     */
    public int addOrRemoveFavorites(String id, String favorite) {
        ContentValues args = new ContentValues();
        args.put(Variables.POST_FAVORITE, favorite);
        return database.update(Variables.TABLE_POSTS, args, Variables.POST_ID + "=?", new String[]{id});
    }

    public int addShare(String id, String share) {
        ContentValues args = new ContentValues();
        args.put(Variables.POST_SHARE, share);
        return database.update(Variables.TABLE_POSTS, args, Variables.POST_ID + "=?", new String[]{id});
    }

    public int addVisit(String id, String visits) {
        ContentValues args = new ContentValues();
        args.put(Variables.POST_VISITS, visits);
        return database.update(Variables.TABLE_POSTS, args, Variables.POST_ID + "=?", new String[]{id});
    }


    public Cursor getAllCategories() {
        Cursor constantsCursor;
        // The inner join drops categories with no posts; a category with three posts yields one
        // row with count 3, ordered by category id ascending.
        String selectAllQuery = "SELECT *, COUNT(" + Variables.POST_CATEGORY + ") AS count FROM " + Variables.TABLE_CATEGORIES +
                " JOIN " + Variables.TABLE_POSTS + " ON " + Variables.CATEGORY_ID + " = " + Variables.POST_CATEGORY +
                " GROUP BY " + " " + Variables.CATEGORY_NAME + " ORDER BY " + " " + Variables.CATEGORY_ID + " ASC";
        constantsCursor = database.rawQuery(selectAllQuery, null);
        constantsCursor.moveToFirst();
        return constantsCursor;
    }

    public Integer getPostsCount() {
        Cursor cursor;
        Integer postsCount;

        // COUNT on a column counts only rows where po_description is not null.
        String selectAllQuery = "SELECT COUNT(" + Variables.POST_DESCRIPTION + ") AS count FROM " + Variables.TABLE_POSTS;
        cursor = database.rawQuery(selectAllQuery, null);
        cursor.moveToFirst();
        postsCount = cursor.getInt(cursor.getColumnIndex("count"));
        cursor.close();
        return postsCount;
    }

    public Integer getRandomPostId() {
        Cursor cursor;
        Integer postId;

        String selectAllQuery = "SELECT " + Variables.POST_ID + " FROM " + Variables.TABLE_POSTS + " ORDER BY RANDOM() LIMIT 1";
        cursor = database.rawQuery(selectAllQuery, null);
        // Relies on the posts table having at least one row, since getInt reads the current row.
        cursor.moveToFirst();
        postId = cursor.getInt(cursor.getColumnIndex(Variables.POST_ID));
        cursor.close();
        return postId;
    }

    public void open() throws SQLException {
        // Sets the field that every query and update in this class uses.
        database = dbHandler.getReadableDatabase();
    }

    public void closeDatabase() {
        dbHandler.close();
    }
}
