/*
 * Stores the logged-in user as rows of a single SQLite table whose nine TEXT columns mirror
 * RegisterBeans fields. One shared instance, bound to the application context, serves every
 * caller. Reads take only the first row, while update and delete act on every row. values() and
 * getRegisterData() map fields to columns by position, so both must follow the order of COLUMNS.
 */
package com.veltevel.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltevel.model.RegisterBeans;

/**
 * Keeps the logged-in user (one row of RegisterBeans values) in SQLite.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE_USER = "user";
    /**
     * The field order in values() and the cursor indices in getRegisterData() both follow this
     * column order, so adding or moving a column means changing all three together.
     */
    private static final String[] COLUMNS = {"user_id", "user_name", "first_name", "last_name",
            "profile_image", "email", "token", "language", "country"};
    private static DBHelper mInstance;

    private DBHelper(Context context) {
        super(context, "veltevel.db", null, 1);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Produces CREATE TABLE user (user_id TEXT, user_name TEXT, ..., country TEXT): join puts
        // " TEXT, " between the names, and the final " TEXT" closes the list.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (" + String.join(" TEXT, ", COLUMNS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored user, or an empty bean when none is stored.
     */
    public RegisterBeans getRegisterData() {
        RegisterBeans beans = new RegisterBeans();
        // The limit "1" reads a single row; when there are no rows, the bean keeps its null
        // fields.
        try (Cursor cursor = getReadableDatabase().query(TABLE_USER, COLUMNS, null, null, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                beans.user_id = cursor.getString(0);
                beans.user_name = cursor.getString(1);
                beans.first_name = cursor.getString(2);
                beans.last_name = cursor.getString(3);
                beans.profile_image = cursor.getString(4);
                beans.email = cursor.getString(5);
                beans.token = cursor.getString(6);
                beans.language = cursor.getString(7);
                beans.country = cursor.getString(8);
            }
        }
        return beans;
    }

    public void addRegisterData(RegisterBeans beans) {
        // Adds a row without clearing older ones.
        getWritableDatabase().insert(TABLE_USER, null, values(beans));
    }

    /**
     * Updates the stored row in place.
     */
    public void updateRegisterData(RegisterBeans beans) {
        getWritableDatabase().update(TABLE_USER, values(beans), null, null);
    }

    public void deleteUser() {
        getWritableDatabase().delete(TABLE_USER, null, null);
    }

    private ContentValues values(RegisterBeans beans) {
        ContentValues values = new ContentValues();
        String[] fields = {beans.user_id, beans.user_name, beans.first_name, beans.last_name,
                beans.profile_image, beans.email, beans.token, beans.language, beans.country};
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], fields[i]);
        }
        return values;
    }
}
