/*
 * Installs a prebuilt SQLite database shipped in the assets and reads category and text rows from
 * it. The constructor records the folder where SQLiteOpenHelper keeps paheli.sqlite.
 * createDataBase must run before the query methods, because it checks for an openable file there
 * and otherwise copies the asset over it. The helper never builds a schema itself, so onCreate and
 * onUpgrade stay empty and the tables come only from the copied file. getCategory and
 * getPaheliDataById then query through the helper's own connection and turn each row into a
 * Category or a Paheli.
 */
package com.ixnerix.paheli.object;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Shared by all instances and reset by each constructor call; it stays null until a DbHelper
     * is created.
     */
    public static String DB_PATH;
    public static String DB_NAME = null;
    private static final String DATABASE_NAME = "paheli.sqlite";
    private static final int DATABASE_VERSION = 1;

    private SQLiteDatabase myDB;
    private Context context;


    /**
     * Example: if getDatabasePath returns .../databases/paheli.sqlite, getParent gives
     * .../databases, and the appended slash makes DB_PATH + DB_NAME rebuild that same file path,
     * which checkDataBase, copyDataBase and openDataBase all use.
     */
    public DbHelper(Context cxt) {
        super(cxt, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = cxt;
        // The copy goes where SQLiteOpenHelper opens this database: the context's own folder.
        DB_PATH = cxt.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }


    static {
        // The static initialiser sets DB_NAME before any instance exists, so the asset name and
        // the on-disk file name are both paheli.sqlite.
        DB_NAME = DATABASE_NAME;
    }


    /**
     * When createDataBase first opens the helper, SQLite creates a blank file and this hook adds
     * no tables; the copied asset then replaces that file with the real schema and data.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * The version stays 1, so this is not called. A changed asset reaches a device only where no
     * openable file exists yet, since createDataBase skips the copy otherwise.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Opens the copied file read-write into myDB and throws SQLException if it cannot be opened,
     * so it belongs after createDataBase.
     */
    public void openDataBase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;
        myDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE );
    }


    // Copies the bundled database from assets into the app's databases folder
    public void copyDataBase() throws IOException {
        // A failed copy is logged, its partial file deleted so that the next start copies again,
        // and the failure thrown as the IOException the signature declares.
        try {
            InputStream myInput = context.getAssets().open(DB_NAME);
            String outFileName = DB_PATH + DB_NAME;
            OutputStream myOutput = new FileOutputStream(outFileName);
            // The buffer is sized from available(), and the loop keeps reading until read returns
            // 0 or less, writing only the bytes each read filled.
            int size = myInput.available();
            byte[] buffer = new byte[size];
            int length;
            System.out.println("database copy start.,,,,,,");
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            System.out.println("Database copy Done......");
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch(Exception e) {
            Log.e("tle99 - copyDatabase",e.getMessage());
            // deleteDatabase removes the file at the helper's database path, which is the same
            // file outFileName named.
            context.deleteDatabase(DB_NAME);
            throw new IOException(e);
        }
    }

    public void createDataBase() throws IOException {
        // The copy happens only when checkDataBase finds no openable file, so an existing
        // database, with any changes written to it, is not overwritten.
        boolean dbExist =  checkDataBase();
        if(!dbExist) {
            try
            {
                System.out.println("create database.....");
                // Opening through the helper first creates the databases folder, which
                // FileOutputStream needs before the asset copy can overwrite the file. It is closed
                // first, so that later queries open the copy and not this empty database.
                this.getReadableDatabase();
                close();
                copyDataBase();
            }
            catch (Exception e)
            {
                Log.e("tle99 - create",e.getMessage());
                // Any failure, including an IOException from copyDataBase, is logged and wrapped
                // in a new IOException, so callers see one exception type.
                throw new IOException(e);
            }
        }
    }

    /**
     * Returns true only when the path is an existing regular file that SQLite can open read-write.
     * The test connection is closed at once. A file that fails to open is logged and counts as
     * absent, which makes createDataBase copy over it.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        File f1 = new File(DB_PATH+DB_NAME);
        if(f1.exists() && !f1.isDirectory()){
            System.out.println("database");

            try {
                String myPath = DB_PATH + DB_NAME;
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            } catch(SQLiteException e) {
                System.out.println("Error   "+e);
                Log.e("tle99 - check", e.getMessage());
            }
            if(checkDB != null){
                checkDB.close();
            }
            return checkDB != null;
        }
        return false;


    }


    public ArrayList<Category> getCategory() {
        // Column english fills id and hindi fills text. The query goes through the helper's
        // connection, so it throws if table main does not exist, as when createDataBase has not
        // run.
        Cursor c = getWritableDatabase().rawQuery("SELECT english, hindi FROM main", null);
        ArrayList<Category> categoryData = new ArrayList<>();
        // With no rows the method returns an empty list, never null.
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                Category category = new Category();
                category.id = c.getString(0);
                category.text = c.getString(1);
                categoryData.add(category);
            }
        }
        c.close();
        return categoryData;
    }


    public ArrayList<Paheli> getPaheliDataById(String id) {
        // The id is passed as a bound string argument for main_id; an id with no matching rows
        // yields an empty list.
        Cursor c = getWritableDatabase().rawQuery("SELECT main_id, text_value FROM content where main_id=?", new String[]{String.valueOf(id)});
        ArrayList<Paheli> paheliData = new ArrayList<>();
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                Paheli paheli = new Paheli();
                paheli.id = c.getString(0);
                paheli.text = c.getString(1);
                paheliData.add(paheli);
            }
        }
        c.close();
        return paheliData;
    }
}
