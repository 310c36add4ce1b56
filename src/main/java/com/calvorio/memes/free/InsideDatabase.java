/*
 * Keeps one shared access point to a bundled SQLite file of memes, copies it from the app's assets
 * into the databases folder when it is missing, and reads rows of one table into MemesBean
 * objects. instance builds the object once. getDb then builds the nested helper on first use,
 * whose constructor either opens the existing file or copies the asset, and it caches the handle
 * for every later query. The three list queries share one cursor-to-bean mapping. updateFavorite
 * reads the row through getMemesById before it writes the toggled flag inside a transaction. close
 * does nothing, so the cached handle is never released through it.
 */
package com.calvorio.memes.free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class InsideDatabase implements Closeable {

    private static final String TAG = InsideDatabase.class.getSimpleName();

    public static final String DB_TABLE = "db";

    public static final String DB_ID = "id";
    public static final String DB_TITLE = "title";
    public static final String DB_URL = "url";
    public static final String DB_FAVORITE = "favorite";
    public static final String DB_POPULAR = "popular";

    /**
     * The first call fixes the context, and later calls return the same object whatever they pass.
     * Only the application context is kept, so an activity passed here is not held by the
     * singleton.
     */
    private static InsideDatabase instance = null;
    public static InsideDatabase instance(Context context) {
        if (instance == null) {
            instance = new InsideDatabase(context
                    .getApplicationContext());
        }
        return instance;
    }

    private Context context;
    private InsideDatabase(Context context) {
        super();
        this.context = context;
    }

    /**
     * Null until the first getDb call, then reused by every query and by updateFavorite.
     */
    private SQLiteDatabase db;

    /**
     * Opens once and caches the handle. If opening for writing throws SQLiteException, it falls
     * back to a read-only handle. Building the helper copies the bundled file from assets when it
     * is not yet on disk, or else opens the file itself, and that handle is the one kept.
     */
    public SQLiteDatabase getDb() throws IOException {
        if(db == null) {
            DbQuizOpenHelper helper = new DbQuizOpenHelper(this.context);

            try {
                // After a fresh copy, the helper's own myDataBase is still null, because only the
                // temporary helper inside copydatabase opened the file. The handle then comes from
                // getWritableDatabase, whose onCreate and onUpgrade callbacks do nothing here.
                db = helper.myDataBase != null ? helper.myDataBase : helper.getWritableDatabase();
            } catch (SQLiteException e) {
                db = helper.getReadableDatabase();
            }
        }
        return db;
    }

    @Override
    public void close() throws IOException {}

    /**
     * Toggles the flag: "0" becomes "1", and any other value, including null or "1", becomes "0".
     * Returns false when nothing was saved: any exception is printed, including the one thrown
     * when no row has this id, because get(0) is called on an empty list, and the transaction is
     * ended either way.
     */
    public boolean updateFavorite(String id) {

        try{

            getDb().beginTransaction();
            try{

                ContentValues values = new ContentValues();

                // The read happens inside the open transaction on the same cached handle, so the
                // value that is toggled is the one this handle sees.
                String fav = getMemesById(id).get(0).getFavorite();
                if(fav != null && fav.equalsIgnoreCase("0")){
                    values.put(InsideDatabase.DB_FAVORITE, "1");
                }else{
                    values.put(InsideDatabase.DB_FAVORITE, "0");
                }

                // Uses the field db directly, which is already set because getDb() ran just above.
                // The id is bound as a parameter rather than concatenated.
                db.update(InsideDatabase.DB_TABLE, values, "id == ?",new String[] {id});

                getDb().setTransactionSuccessful();
            }finally{
                getDb().endTransaction();
            }
            return true;

        }catch (Exception ex){System.out.println(ex.getMessage());}
        return false;

    }

    /**
     * Returns every row whose id equals the argument, bound as a parameter. The list is empty when
     * nothing matches.
     */
    public List<MemesBean> getMemesById(String id) throws IOException {
        List<MemesBean> bean = new ArrayList<MemesBean>();
        Cursor cursor = null;
        StringBuilder sql = new StringBuilder("SELECT * FROM ");
        sql.append(InsideDatabase.DB_TABLE);
        sql.append("  where ");
        sql.append(InsideDatabase.DB_ID);
        sql.append("=?");
        cursor = getDb().rawQuery(sql.toString(), new String[] {id});
        // The count check together with moveToFirst means an empty result skips the do-while,
        // whose body reads the current row.
        if(cursor.getCount() > 0 && cursor.moveToFirst()){
            do{

                MemesBean item = cursor2Manual(cursor);
                bean.add(item);
            }while(cursor.moveToNext());
        }
        // The cursor is released here before the list is returned, so callers only ever get plain
        // beans.
        cursor.deactivate();
        cursor.close();
        return bean;
    }

    /**
     * Returns all rows sorted by title with no bound arguments. For example, rows titled "b", "a"
     * come back as "a", "b".
     */
    public List<MemesBean> getAllMemes() throws IOException {
        List<MemesBean> bean = new ArrayList<MemesBean>();
        Cursor cursor = null;
        StringBuilder sql = new StringBuilder("SELECT * FROM ");
        sql.append(InsideDatabase.DB_TABLE);
        sql.append("  order by ");
        sql.append(InsideDatabase.DB_TITLE);
        sql.append(" ");
        cursor = getDb().rawQuery(sql.toString(), null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()){
            do{

                MemesBean item = cursor2Manual(cursor);
                bean.add(item);
            }while(cursor.moveToNext());
        }
        cursor.deactivate();
        cursor.close();
        return bean;
    }

    /**
     * Selects rows whose favorite column equals 1, the value updateFavorite writes when it turns a
     * meme into a favourite, sorted by title.
     */
    public List<MemesBean> getAllMemesFavorite() throws IOException {
        List<MemesBean> bean = new ArrayList<MemesBean>();
        Cursor cursor = null;
        StringBuilder sql = new StringBuilder("SELECT * FROM ");
        sql.append(InsideDatabase.DB_TABLE);
        sql.append("  where ");
        sql.append(InsideDatabase.DB_FAVORITE);
        sql.append("=1 ");
        sql.append(" order by ");
        sql.append(InsideDatabase.DB_TITLE);
        sql.append(" ");
        cursor = getDb().rawQuery(sql.toString(), null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()){
            do{

                MemesBean item = cursor2Manual(cursor);
                bean.add(item);
            }while(cursor.moveToNext());
        }
        cursor.deactivate();
        cursor.close();
        return bean;
    }

    /**
     * Maps by column name rather than by position, so the column order of SELECT * does not
     * matter. The id is read as an int and the rest as strings. Columns with other names are
     * ignored, and fields for absent columns keep whatever MemesBean starts with.
     */
    private MemesBean cursor2Manual(Cursor cursor) {
        MemesBean result = new MemesBean();

        int columnsCount = cursor.getColumnCount();
        for (int i = 0; i < columnsCount; i++) {
            String columnName = cursor.getColumnName(i);

            if (InsideDatabase.DB_ID.equals(columnName)) {
                result.setManualId(cursor.getInt(i));
            } else if (InsideDatabase.DB_TITLE.equals(columnName)) {
                result.setTitle(cursor.getString(i));
            } else if (InsideDatabase.DB_URL.equals(columnName)) {
                result.setUrl(cursor.getString(i));
            } else if (InsideDatabase.DB_FAVORITE.equals(columnName)) {
                result.setFavorite(cursor.getString(i));
            } else if (InsideDatabase.DB_POPULAR.equals(columnName)) {
                result.setPopular(cursor.getString(i));
            }
        }
        return result;
    }

    /**
     * Inner helper whose constructor makes sure the file exists. If it is already in the databases
     * folder, it is opened read-write into myDataBase, and otherwise the asset of the same name is
     * copied there. Version 1 is passed and both callbacks are empty, so the schema comes only
     * from the bundled file.
     */
    public class DbQuizOpenHelper extends SQLiteOpenHelper
    {

        private final String DB_PATH;

        /**
         * Serves both as the asset name that is read and as the file name written under DB_PATH.
         */
        private static final String DB_NAME = "db_memes2.db";
        /**
         * Read by getDb, which prefers this directly opened handle when it is set.
         */
        public  SQLiteDatabase myDataBase;
        private  Context mycontext;


        public DbQuizOpenHelper (Context context) throws  IOException
        {
            super(context, DB_NAME, null, 1);
            this.mycontext=context;
            // The parent folder of the path the context assigns to this name, plus a trailing
            // slash, so DB_PATH + DB_NAME is the full file path.
            DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
            boolean dbexist = checkdatabase();
            if (dbexist) {
                opendatabase();
            } else {
                createdatabase();
            }
        }

        /**
         * Checks again for the file, and the empty branch means nothing happens when it already
         * exists.
         */
        public void createdatabase() throws IOException
        {
            boolean dbexist = checkdatabase();
            if(dbexist)
            {
            }
            else{
                // Opening through the helper first creates the databases directory and a file,
                // which the copy then overwrites. It is closed first, so no stale connection to the
                // old file stays open.
                this.getReadableDatabase();
                this.close();
                try {
                    copydatabase();
                } catch (IOException e) {
                    // An IOException from the copy is rethrown as an Error, which the catch
                    // (Exception) blocks around calls to getDb do not catch.
                    throw new Error("Error copying database");
                }
            }
        }

        /**
         * Tests only whether the file exists in the context's databases folder. It does not check
         * the contents or the version.
         */
        private boolean checkdatabase() {
            boolean checkdb = false;
            try
            {
                String myPath = DB_PATH + DB_NAME;
                File dbfile = new File(myPath);
                checkdb = dbfile.exists();
            }
            catch(SQLiteException e)
            {
                System.out.println("Database doesn't exist");
            }
            return checkdb;
        }

        private void copydatabase() throws IOException
        {
            // The stream reads the bundled asset with the same name as the target file.
            InputStream myinput = mycontext.getAssets().open(DB_NAME);

            String outfilename = DB_PATH + DB_NAME;

            // Built with the outer class's context. The file now exists, because createdatabase
            // opened it through getReadableDatabase, so this constructor opens it instead of
            // starting another copy. It is closed at once, before the file is overwritten.
            DbQuizOpenHelper temp = new DbQuizOpenHelper(context);
            temp.opendatabase();
            temp.close();

            OutputStream myoutput = new FileOutputStream(outfilename);

            // Copies in 1024-byte chunks until read returns 0 or -1 at the end of the asset.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myinput.read(buffer)) > 0)
            {
                myoutput.write(buffer, 0, length);
            }
            myoutput.flush();
            myoutput.close();
            myinput.close();
        }

        public void opendatabase() throws SQLException {
            //Open the database, closing the handle an earlier call left here
            if(myDataBase != null)
                myDataBase.close();
            String mypath = DB_PATH + DB_NAME;
            myDataBase = SQLiteDatabase.openDatabase(mypath, null,SQLiteDatabase.OPEN_READWRITE);

        }

        /**
         * Closes the directly opened handle as well as any handle the base helper manages.
         */
        @Override
        public synchronized void close()
        {
            if(myDataBase != null)
                myDataBase.close();
            super.close();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }

    }

}
