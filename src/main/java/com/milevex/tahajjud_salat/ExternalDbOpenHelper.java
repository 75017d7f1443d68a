/*
 * Puts a prebuilt SQLite file from the app's assets in place and runs every query against it. The
 * constructor checks whether the file can already be opened at the app's database path. If it
 * can't, the inner SQLiteOpenHelper creates an empty file, which is then closed and overwritten
 * byte for byte with the asset. After that, each query or write method gets its database from that
 * same helper and returns a Cursor, a row count or an insert result. Callers must close the
 * cursors they receive.
 */
package com.milevex.tahajjud_salat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExternalDbOpenHelper {

    // Database version value to upgrade database
    private static final int DATABASE_VERSION = 2;

    // Database name that will be use in app
    private static final String DATABASE_NAME = "db_tahajjud.sqlite";

    private Context mContext;

    private DBHelper mDatabaseHelper;

    /**
     * Both this path and DBHelper use DATABASE_NAME, so the copied asset is the same file the
     * helper opens later.
     */
    private String mDatabasePath;

    //	name of the table
    public static final String TABLE_NAME_TAHAJJUD = "tbl_tahajjud";
    /**
     * The queries below write table names as literals, so changing these constants does not change
     * which tables are read.
     */
    public static final String TABLE_NAME_BOOKMARK = "tbl_bookmark";
    public static final String TABLE_NAME_NAMES = "tbl_names";
    public static final String TABLE_NAME_GROUPS = "tbl_groups";

    public ExternalDbOpenHelper(Context context) {
        this.mContext = context;
        mDatabaseHelper = new DBHelper(mContext);
        mDatabasePath = context.getDatabasePath(DATABASE_NAME).toString();

        try {
            // Runs in the constructor so the file exists before the first query. An IOException is
            // only printed, and construction continues.
            createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();

        // The asset is copied only when the probe open fails, so existing data, including
        // bookmarks and names, is never overwritten.
        if (dbExist == false) {

            //************** By calling this method, it will create empty database ************//
            this.mDatabaseHelper.getReadableDatabase();

            // The helper's connection is released before the copy, so the asset is not written
            // under an open database.
            mDatabaseHelper.close();

            try {
                // Copy the database from assests
                copyDataBase();
            } catch (IOException e) {
                // A copy failure is rethrown as an Error, not an IOException, so it passes the
                // constructor's catch and reaches whoever created this helper.
                throw new Error("Error copying database");
            }
        }

    }

    private boolean checkDataBase() {
        SQLiteDatabase checkDb = null;
        try {
            // If the file is missing, opening throws SQLiteException. Any such failure, such as an
            // unreadable file, also leads to a fresh copy.
            checkDb = SQLiteDatabase.openDatabase(mDatabasePath, null, SQLiteDatabase.OPEN_READWRITE);
            Log.d("UNDER_EXTERNALDB", "checkDataBase checkDB : " + checkDb);
        } catch (SQLiteException e) {
            //database doesn't exist yet.
            Log.d("UNDER_EXTERNALDB", "No DB  mDatabasePath : " + mDatabasePath);
        }

        boolean checkDbStatus = false;
        if (checkDb != null) {
            checkDbStatus = true;
        }

        // The probe handle is closed so that it does not stay open alongside the helper's own
        // connection.
        if (checkDbStatus == true) {
            //database is already exist then close database otherwise
            checkDb.close();
        }

        return checkDbStatus;
    }

    /**
     * Copies the database from the assets into the database path,
     * from where it can be accessed and handled.
     * This is done by transfering bytestream.
     * */
    private void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = mContext.getResources().getAssets().open(DATABASE_NAME);

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(mDatabasePath);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream. A 2500-byte asset is written as chunks of 1024, 1024
        // and 452.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        Log.d("UNDER_EXTERNALDB", "copyDataBase myInput : " + myInput.toString());

        // Flushing output
        myOutput.flush();

        // Close the streams
        myOutput.close();
        myInput.close();

    }

    public String getDatabasePath() {
        return mDatabasePath;
    }

    /**
     * Opens the same file name as the copy. Its callbacks do no schema work, so the tables come
     * entirely from the asset.
     */
    private class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        //		runs when the database is first created. The asset is copied by createDataBase once
        //		this helper has closed the file, never over the open database.
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d("UNDER_EXTRENALDB", "DBHelper onCreate : " + DATABASE_NAME);
        }

        /**
         * Left empty: raising DATABASE_VERSION keeps the copied data as it is. The asset is copied
         * only when no file exists, so a changed asset does not replace a database already on the
         * device.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    public SQLiteDatabase open() {
        return this.mDatabaseHelper.getReadableDatabase();
    }


    public SQLiteDatabase openCreate() {
        Log.d("Under_bookmark ", "openCreate");
        return this.mDatabaseHelper.getWritableDatabase();
    }

    /**
     * Returns the newest bookmarks first by bkid. Callers reading columns by index depend on this
     * column order.
     */
    public Cursor getBookmarkList() {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        Cursor rs = db.rawQuery("Select bkid,title,description,indx,mid,smid,pointy,sid from tbl_bookmark order by bkid desc", null);
        return rs;
    }


    /**
     * Returns the number of rows removed, which is 0 when no bookmark has that bkid.
     */
    public Integer deleteBookmark(String bkid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        Integer delStatus = db.delete("tbl_bookmark", "bkid = ?", new String[]{bkid});
        return delStatus;
    }

    /**
     * insert returns -1 on failure, which becomes false. position is stored here, although
     * getBookmarkList does not select it.
     */
    public boolean insertBookmark(String mid, String smid, String position, String title, String contDesc, String index, Integer pointy, String sId) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("mid", mid);
        contentValues.put("smid", smid);
        contentValues.put("position", position);
        contentValues.put("title", title);
        contentValues.put("description", contDesc);
        contentValues.put("indx", index);
        contentValues.put("pointy", pointy);
        contentValues.put("sid", sId);

        if (db.insert("tbl_bookmark", null, contentValues) == -1) {
            return false;
        }
        return true;
    }


    /**
     * mid is pasted into the SQL text, so it must be a value SQL accepts as written, such as "5".
     * The single row holds total_count.
     */
    public Cursor getTotalCountBookmark(String mid, String col1, String col2) {

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        String query = "select count(*) as total_count from tbl_bookmark where mid=" + mid;
        Cursor rs = db.rawQuery(query, null);

        Log.d("Under_database ", " query : " + query);
        return rs;
    }
    /**
     * Finds the sid of the row at the given mid and smid pair; the sid argument is matched against
     * smid.
     */
    public Cursor getSidValForDetail(String mid, String sid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        Cursor rs = db.rawQuery("Select sid from tbl_tahajjud where mid=" + mid + " and smid=" + sid , null);
        return rs;
    }

    /**
     * Looks up the mid and smid of the row whose fid matches.
     */
    public Cursor getBackMidVal(String sid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        Cursor rs = db.rawQuery("Select mid,smid from tbl_tahajjud where fid=" + sid , null);
        return rs;
    }

    /**
     * Runs the same count as getTotalIndexCount but also logs the query.
     */
    public Cursor getMidTotalCount(String mid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        String query = "select count(*) as total_count from tbl_tahajjud where mid=" + mid ;
        Cursor rs = db.rawQuery(query, null);

        Log.d("Under_database ", " query : " + query);
        return rs;
    }

    /**
     * Loads the display fields of one row, chosen by fid.
     */
    public Cursor getMainTitle(String sid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        Cursor rs = db.rawQuery("Select title,description,footer,mp3,linebyline,smid,mid from tbl_tahajjud where fid=" + sid, null);
        return rs;
    }

    /**
     * Matches the argument against sid, although its name is smid.
     */
    public Cursor getHeaderAndFooter(String smid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        Cursor rs = db.rawQuery("Select title from tbl_tahajjud where sid=" + smid, null);
        return rs;
    }

    /**
     * Top-level entries are rows with mid 0, listed in smid order.
     */
    public Cursor getHomeItem() {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        Cursor rs = db.rawQuery("Select sid,mid,smid,title,iscollapsable,fid from tbl_tahajjud where mid= 0  order by smid", null);
        return rs;
    }

    /**
     * Lists the rows whose mid equals the argument, so the argument is a parent's id.
     */
    public Cursor getAboutItem(String fid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        Cursor rs = db.rawQuery("Select fid,sid,mid,smid,title,description,indx,iscollapsable,isbold,linebyline,footer,arabic from tbl_tahajjud where mid=" + fid + " order by smid", null);
        return rs;
    }

    public Cursor getChildItem(String cid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        // Selects by fid, so it normally yields the single row with that fid.
        Cursor rs = db.rawQuery("Select fid,sid,mid,smid,title,description,indx,iscollapsable,linebyline,mp3 from tbl_tahajjud where fid=" + cid, null);
        return rs;
    }

    public Cursor getGlobalSearchResult(String edtSearch) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        String query = "select fid,mid,sid,smid,title,description,indx from tbl_tahajjud where  (description like ? AND description !='') OR (title like ?   "
                + "AND title !='')";
        // Input "night" becomes "%night%". SQLite LIKE ignores ASCII case, and any % or _ the user
        // types also acts as a wildcard. An empty search matches every row with a non-empty title
        // or description.
        String pattern = "%" + edtSearch + "%";

        Cursor rs = db.rawQuery(query, new String[]{pattern, pattern});
        return rs;
    }

    public Cursor getTotalIndexCount(String mid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        String query = "select count(*) as total_count from tbl_tahajjud where mid=" + mid;
        Cursor rs = db.rawQuery(query, null);
        return rs;
    }

    public Cursor getTotalHomeItemCount() {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        // Counts rows with smid 0, while getHomeItem selects rows with mid 0. The two counts can
        // differ.
        String query = "select count(*) as total_count from tbl_tahajjud where smid= 0 ";
        Cursor rs = db.rawQuery(query, null);
        return rs;
    }

    public boolean insertName(String name, String groupid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("groupid", groupid);

        // A failed insert gives -1 and is reported as false.
        if (db.insert("tbl_names", null, contentValues) == -1) {
            return false;
        }
        return true;
    }

    public Cursor getNameList() {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        Cursor rs = db.rawQuery("Select nid,name,groupid from tbl_names order by nid", null);
        return rs;
    }


    public Cursor getTotalNameCount() {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        String query = "select count(*) as total_count from tbl_names";
        Cursor rs = db.rawQuery(query, null);
        return rs;
    }

    public Cursor getTotalNameIdCount(int nid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        // Gives 0 when no row has that nid.
        String query = "select count(*) as total_count from tbl_names where nid=" + nid;
        Cursor rs = db.rawQuery(query, null);
        return rs;
    }

    public Cursor getTotalGroupMemberCount(String groupid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        // groupid is pasted into the SQL text and must be numeric text.
        String query = "select count(*) as total_count from tbl_names where groupid=" + groupid;
        Cursor rs = db.rawQuery(query, null);
        return rs;
    }

    public boolean updateName(String nid,String name,String groupid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name",name);
        contentValues.put("groupid",groupid);
        // The count of updated rows is not checked, so true is returned even when no row has that
        // nid.
        db.update("tbl_names", contentValues, "nid = ?", new String[]{nid});
        return true;
    }

    public boolean insertGroupName(String groupname) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("groupname", groupname);
        if (db.insert("tbl_groups", null, contentValues) == -1) {
            return false;
        }
        return true;
    }

    public Cursor getGroupNmList() {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        Cursor rs = db.rawQuery("Select groupid,groupname from tbl_groups order by groupid", null);
        return rs;
    }

    public Integer deleteGroupMember(String groupid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        // Removes only the members of the group; the group row itself is removed by deleteGroup.
        Integer delStatus = db.delete("tbl_names", "groupid = ?", new String[]{groupid});
        return delStatus;
    }

    public Integer deleteGroup(String groupid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        // Removes only the tbl_groups row; members stay in tbl_names unless deleteGroupMember is
        // also called.
        Integer delStatus = db.delete("tbl_groups", "groupid = ?", new String[]{groupid});
        return delStatus;
    }

    public Integer deleteName() {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        // A null where clause deletes every row in tbl_names and returns how many were removed.
        Integer delStatus = db.delete("tbl_names", null,null);
        return delStatus;
    }

    public Cursor getGroupMemberList(String groupid) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        // Lists a group's members in whatever order the database returns them, since no order by
        // is given.
        Cursor rs = db.rawQuery("Select nid,name,groupid from tbl_names where groupid="+groupid, null);
        return rs;
    }
}
