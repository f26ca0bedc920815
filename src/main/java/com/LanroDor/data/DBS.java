/*
 * Keeps the app's per-device state in SQLite: banned sources, liked news items, on/off settings,
 * comment like or dislike marks, followed cities and followed sources. getInstance builds one
 * helper on the application context. The constructor opens the writable database into the static
 * db field, which every query method uses, whether static or not. So a DBS must have been
 * constructed before any static method runs. Each table is keyed by an integer id. Reads check for
 * a row with that id, and writes insert or delete by id.
 */
package com.LanroDor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.LanroDor.models.City;
import com.LanroDor.models.Setting;
import com.LanroDor.models.Source;

import java.util.ArrayList;

public class DBS extends SQLiteOpenHelper {
    public static final String dbname = "db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * this one is higher.
     */
    public static final int dbversion = 2023;
    public Context context;
    /**
     * Shared by all instances and by the static methods. It is set again each time the constructor
     * runs, so the last DBS built decides which connection the static methods use.
     */
    static SQLiteDatabase db;


    private static DBS mInstance = null;

    /**
     * The helper is built on the first call only. Later calls ignore their context argument and
     * return the same helper.
     */
    public static DBS getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBS(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * getWritableDatabase opens or creates the file, running onCreate or onUpgrade first when
     * needed, so the constructor does disk work on the calling thread.
     */
    public DBS(Context c) {
        super(c, dbname, null, dbversion);
        this.context = c.getApplicationContext();
        db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade rerun this method on an existing database. Tables already
        // present keep their rows, and only missing tables are added.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `BANNEDSOURCES` (`id`INTEGER PRIMARY KEY,`name`TEXT,`url`TEXT)";

        db.execSQL(CREATE_TABLE);

        CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `LikeNews` (`id`INTEGER PRIMARY KEY)";

        db.execSQL(CREATE_TABLE);

        CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `UserData` (`id`INTEGER PRIMARY KEY, `uvalue`TEXT )";

        db.execSQL(CREATE_TABLE);

        CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `CommentLike` (`id`INTEGER PRIMARY KEY,`type`INTEGER)";

        db.execSQL(CREATE_TABLE);

        CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `Cities` (`id`INTEGER PRIMARY KEY,`name`TEXT)";

        db.execSQL(CREATE_TABLE);

        CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `Sources` (`id`INTEGER PRIMARY KEY,`name`TEXT,`logo`TEXT)";
        db.execSQL(CREATE_TABLE);
    }

    /**
     * An upgrade only adds missing tables. Existing tables keep their rows and columns exactly as
     * they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);

    }

    /**
     * Inserts only when no row with this id exists, so banning a source twice keeps the name and
     * url stored the first time.
     */
    public void banneSource(Source source) {
        if (!isSourceBanned(source.getId())) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", source.getId());
            contentValues.put("name", source.getName());
            contentValues.put("url", source.getUrl());
            db.insert("BANNEDSOURCES", null, contentValues);
        }
    }

    /**
     * Deletes by id only. An id that is not banned leaves the table unchanged.
     */
    public void unbanneSource(Source source) {
        db.execSQL("DELETE FROM BANNEDSOURCES WHERE id=" + source.getId());
    }

    /**
     * Returns true when at least one BANNEDSOURCES row has this id. The int is concatenated into
     * the SQL text.
     */
    public boolean isSourceBanned(int id) {
        Cursor cur = null;
        boolean found = false;
        try {
            cur = db.rawQuery("SELECT * FROM BANNEDSOURCES WHERE id= " + id, new String[]{});
            if (cur.moveToNext())
                found = true;
        } finally {
            cur.close();
        }

        return found;
    }

    /**
     * Returns rows newest-id first: stored ids 3, 7 and 5 come back as 7, 5, 3. The list is empty
     * when nothing is banned.
     */
    public ArrayList<Source> bannedSources() {
        Cursor cur = null;
        ArrayList<Source> arrayList = new ArrayList<Source>();
        try {
            cur = db.rawQuery("SELECT * FROM BANNEDSOURCES ORDER BY id DESC", new String[]{});
            while (cur.moveToNext()) {
                Source source = new Source();
                // The INTEGER id is read through getString, which yields its decimal text, and is
                // then parsed back to an int.
                source.setId(Integer.parseInt(cur.getString(cur.getColumnIndexOrThrow("id"))));
                source.setName((cur.getString(cur.getColumnIndexOrThrow("name"))));
                source.setUrl((cur.getString(cur.getColumnIndexOrThrow("url"))));

                arrayList.add(source);
            }
        } finally {
            cur.close();
        }
        return arrayList;
    }

    public boolean isNewsLiked(int id) {
        Cursor cur = null;
        boolean found = false;
        try {
            cur = db.rawQuery("SELECT * FROM LikeNews WHERE id= " + id, new String[]{});
            if (cur.moveToNext())
                found = true;
        } finally {
            cur.close();
        }

        return found;
    }

    /**
     * The id is quoted, but the INTEGER PRIMARY KEY column stores it as a number, so lookups by an
     * unquoted id still match. A second like of the same id breaks the primary key, and execSQL
     * throws an SQLException.
     */
    public void likeNews(int id) {
        db.execSQL("INSERT INTO LikeNews (id) values ('" + id + "') ");

    }

    public void unlikeNews(int id) {
        db.execSQL("DELETE FROM LikeNews WHERE id=" + id);

    }

    /**
     * Stores true as the text "ok" and false as "ko". db.insert returns -1 instead of throwing
     * when the id already exists, so a plain add never overwrites a stored flag.
     */
    public void addSetting(Setting setting) {
        ContentValues contentValues = new ContentValues();
        String value = (setting.getCheck()) ? "ok" : "ko";
        contentValues.put("id", setting.getId());
        contentValues.put("uvalue", value);
        db.insert("UserData", null, contentValues);
    }

    public void removeSetting(Setting setting) {
        db.execSQL("DELETE FROM UserData WHERE id=" + setting.getId());
    }

    /**
     * Deletes and then inserts, so a changed flag replaces the stored one. The two steps do not
     * share a transaction.
     */
    public void updateSetting(Setting setting) {
        removeSetting(setting);
        addSetting(setting);
    }

    /**
     * Finds the setting with this id among Setting.getSettings and returns its stored flag, or
     * that setting's own getCheck when no row is stored. defvalue comes back only when no setting
     * has the id or the lookup throws. For example, checkSetting(4, true) with no setting 4 gives
     * true.
     */
    public boolean checkSetting(int id, boolean defvalue) {
        try {
            ArrayList<Setting> list = new ArrayList<Setting>();
            list.addAll(Setting.getSettings(context));

            for (Setting st : list) {
                if (st.getId() == id) {
                    return isSettingActive(st, st.getCheck());
                }
            }
        } catch (Exception e) {
        }

        return defvalue;
    }

    /**
     * Returns true only for a stored "ok". A stored "ko" gives false, and with no row the caller's
     * defvalue is returned.
     */
    public boolean isSettingActive(Setting setting, boolean defvalue) {
        Cursor cur = null;
        try {
            cur = db.rawQuery("SELECT * FROM UserData WHERE id= " + setting.getId(), new String[]{});
            if (cur.moveToNext())
                return cur.getString(cur.getColumnIndexOrThrow("uvalue")).equals("ok");
        } finally {
            cur.close();
        }

        return defvalue;
    }

    /**
     * In CommentLike, type 1 marks a like and type 0 a dislike. The id alone is the primary key,
     * so a comment holds at most one of the two marks.
     */
    public boolean isCommentLiked(int id) {
        Cursor cur = null;
        boolean found = false;
        try {
            cur = db.rawQuery("SELECT * FROM CommentLike WHERE type=1 AND id= " + id, new String[]{});
            if (cur.moveToNext())
                found = true;
        } finally {
            cur.close();
        }

        return found;
    }

    public boolean isCommentDisliked(int id) {
        Cursor cur = null;
        boolean found = false;
        try {
            cur = db.rawQuery("SELECT * FROM CommentLike WHERE type=0 AND id= " + id, new String[]{});
            if (cur.moveToNext())
                found = true;
        } finally {
            cur.close();
        }

        return found;
    }

    /**
     * An insert for an id already present fails on the primary key, and the swallowed error keeps
     * the first mark. To switch a like to a dislike, unlikeComment must run first.
     */
    public void likeComment(int id, int type) {
        try
        {
            db.execSQL("INSERT INTO CommentLike (id,type) values ('" + id + "','"+type+"') ");
        }
        catch(Exception e){}
    }

    /**
     * Removes the stored like or dislike, whichever it is.
     */
    public void unlikeComment(int id) {
        db.execSQL("DELETE FROM CommentLike WHERE id=" + id);

    }

    /**
     * CONFLICT_REPLACE overwrites an existing row with the same id, so following a source again
     * refreshes its name and logo.
     */
    public static void followSource(Source source)
    {
        try {
            ContentValues v = new ContentValues();
            v.put("id", source.getId());
            v.put("name", source.getName());
            v.put("logo", source.getLogo());

            db.insertWithOnConflict("Sources", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
        catch (Exception e){}
    }

    public static void unfollowSource(Source source)
    {

            db.execSQL("DELETE FROM Sources WHERE id=" + source.getId());

    }

    /**
     * Any exception, such as db not yet being opened, is swallowed and reported as not followed.
     */
    public static boolean isSourceFollowed(int source_id)
    {
        Cursor cur = null;
        try {
            cur = db.rawQuery("SELECT * FROM Sources WHERE " + " id= " + source_id, new String[]{});
            if (cur.moveToNext()) {
                return true;
            }
        }
        catch(Exception e)
        {}
        finally {
            if (cur != null) cur.close();
        }

        return false;
    }

    /**
     * Only id and name are copied into each Source; the stored logo is not read back. An error
     * stops the loop, and the rows read so far are returned.
     */
    public static ArrayList<Source> getAllFollowedSources()
    {
        ArrayList<Source> array = new ArrayList<>();
        Cursor cur = null;

        try
        {
            cur = db.rawQuery("SELECT * FROM Sources " , new String[] { });

            while (cur.moveToNext())
            {
                Source source = new Source();

                source.setId(Integer.parseInt((cur.getString(cur.getColumnIndexOrThrow("id")))));
                source.setName(cur.getString(cur.getColumnIndexOrThrow("name")));
                array.add(source);

            }
        }
        catch(Exception e){e.printStackTrace();}
        finally {
            if (cur != null) cur.close();
        }

        return array;

    }

    /**
     * Uses the same replace-on-conflict scheme as followSource, keyed by getId_c.
     */
    public static void addLocalCity(City city)
    {
        try {
            ContentValues v = new ContentValues();
            v.put("id", city.getId_c());
            v.put("name", city.getName_city());

            db.insertWithOnConflict("Cities", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
        catch (Exception e){}
    }

    public static void deleteLocalCity(City city)
    {
        db.execSQL("DELETE FROM Cities WHERE id=" + city.getId_c());
    }

    /**
     * Like isSourceFollowed, an error here reads as not followed.
     */
    public static boolean isCityFollowed(int city_id)
    {
        Cursor cur = null;
        try {
            cur = db.rawQuery("SELECT * FROM Cities WHERE " + " id= " + city_id, new String[]{});
            if (cur.moveToNext()) {
                return true;
            }
        }
        catch(Exception e)
        {}
        finally {
            if (cur != null) cur.close();
        }

        return false;
    }

    /**
     * Copies id and name into each City. An error returns whatever rows were read before it.
     */
    public static ArrayList<City> getAllFollowedLocal()
    {
        ArrayList<City> array = new ArrayList<>();
        Cursor cur = null;

        try
        {
            cur = db.rawQuery("SELECT * FROM Cities " , new String[] { });

            while (cur.moveToNext())
            {
                City city = new City();

                city.setId_c(Integer.parseInt((cur.getString(cur.getColumnIndexOrThrow("id")))));
                city.setName_city(cur.getString(cur.getColumnIndexOrThrow("name")));
                array.add(city);

            }
        }
        catch(Exception e){e.printStackTrace();}
        finally {
            if (cur != null) cur.close();
        }

        return array;

    }
}
