/*
 * Stores the app's phrase content and the user's favorite and flashcard lists in a local SQLite
 * database opened through SQLiteOpenHelper. On first creation every table and row comes from the
 * bundled base.sql script, trimmed to status 1 phrases in the lite edition. On a version change
 * the content tables are dropped and reloaded, while favorites are carried across. The query
 * methods join phrase with favorite and flashcard to return Phrase objects with 0/1 flags. They
 * keep only phrases whose trans_n column for the requested gender is non-empty.
 */
package com.galdelin.apps.learn.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdelin.apps.learn.japanesepro.R;
import com.galdelin.apps.learn.model.CategoryItem;
import com.galdelin.apps.learn.model.Phrase;
import timber.log.Timber;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PhraseDatabase extends SQLiteOpenHelper {

    private Context ctx;

    public PhraseDatabase(Context context) {
        // Changing this version from 21 makes SQLiteOpenHelper run onUpgrade on devices that
        // already hold learnapp.sqlite.
        super(context, "learnapp.sqlite", null, 21);
        ctx = context;
    }

    /**
     * True when sqlite_master lists a table named favorite. onUpgrade uses this to tell a schema
     * with a separate favorite table from one that keeps a favorite column in phrase.
     */
    private boolean hasFavoriteTable(SQLiteDatabase sqliteDB)
    {
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = 'favorite'";
        Cursor cursor = sqliteDB.rawQuery(query,null);
        if(cursor!=null){
            if(cursor.getCount() > 0){
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    private void loadBaseData(SQLiteDatabase sqliteDB) throws IOException {
        Timber.i("Loading phrases...");
        InputStream is = null;
        BufferedReader reader = null;

        try {
            is = ctx.getAssets().open("base.sql");
            reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));

            String sql = "";
            String line;

            // Collect lines until a statement ends with ';', then run it
            while ((line = reader.readLine()) != null) {
                sql += line + "\n";

                if ( sql.contains(";") ) {
                    sqliteDB.execSQL( sql );
                    sql = "";
                }
            }

            // In the lite edition, named by the app_edition string resource, only phrases with
            // status 1 are kept.
            if(this.ctx.getString(R.string.app_edition).equalsIgnoreCase("lite")) {
                String deleteSql = "DELETE FROM phrase WHERE status <> 1;";
                sqliteDB.execSQL(deleteSql);
            }


        } catch (IOException e) {
            // Read failures are only logged and leave the statements that already ran. The
            // IOException in the signature can come only from the closes in finally.
            Timber.i(e.getMessage());
        } finally {
            reader.close();
            is.close();
        }
        Timber.i("DONE loading phrases.");
    }

    /**
     * Returns the number of flashcard rows changed, 0 when the phrase has no flashcard row; no row
     * is inserted.
     */
    public long updateFlashcardWeight(Integer phraseId, Integer weight) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("weight", weight);
        // updating row
        return db.update("flashcard", values, "phrase_id = ?", new String[]{String.valueOf(phraseId)});
    }

    /**
     * Deletes every favorite row and closes the database, so the helper reopens it on the next get
     * call.
     */
    public int clearFavorites() {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete("favorite", null, null);
        db.close();
        return result;
    }

    public int clearFlashcards() {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete("flashcard", null, null);
        db.close();
        return result;
    }

    /**
     * Higher status comes first, then lower weight within a status. Every column, id included, is
     * read as a string.
     */
    public List<CategoryItem> getCategories() {
        List<CategoryItem> result = new ArrayList<CategoryItem>();

        SQLiteDatabase db =  this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id,english,thumbnail,status,tips,weight FROM category ORDER BY status DESC, weight ASC",null);

        if (cursor.moveToFirst()) {
            do {
                CategoryItem category = new CategoryItem();
                category.setId(cursor.getString(0));
                category.setEnglish(cursor.getString(1));
                category.setThumbnail(cursor.getString(2));
                category.setStatus(cursor.getString(3));
                category.setTips(cursor.getString(4));
                category.setWeight(cursor.getString(5));

                result.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Returns the phrase_id column, not the favorite row's own _id, in ascending favorite _id
     * order.
     */
    public List<Integer> getFavoritePhraseIds() {
        List<Integer> result = new ArrayList<Integer>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id, phrase_id, weight FROM favorite ORDER BY _id ASC ",null);

        if (cursor.moveToFirst()) {
            do {
                result.add(cursor.getInt(1));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * The INNER JOIN keeps only favorite phrases, so favorite is always 1, while flashcard is 1
     * only when the LEFT JOIN finds a row. Results are ordered by favorite weight, lowest first.
     */
    public List<Phrase> getFavoritePhrases(String gender) {
        List<Phrase> result = new ArrayList<Phrase>();

        String sql = "SELECT p._id, p.category_id, p.english, " +
                "p.tips_male, p.tips_female, p.trans_p_male," +
                "p.trans_p_female, p.trans_n_male, p.trans_n_female, " +
                "CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite, " +
                "CASE WHEN c.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS flashcard, " +
                "p.voice, p.status " +
                "FROM phrase p " +
                "INNER JOIN favorite f ON p._id = f.phrase_id " +
                "LEFT JOIN flashcard c ON p._id = c.phrase_id " +
                "WHERE ";

        // gender must not be null. "male" in any case filters on trans_n_male; every other value,
        // "female" included, filters on trans_n_female. Phrases whose column is empty or NULL are
        // left out.
        sql += gender.equalsIgnoreCase("male") ? "p.trans_n_male <> '' " : "p.trans_n_female <> '' ";
        sql += "ORDER BY f.weight ASC ";

        Timber.i("sql---->"+sql);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,null);

        // The cursor indices follow the SELECT column order, so the two must change together.
        if (cursor.moveToFirst()) {
            do {
                Phrase phrase = new Phrase();
                phrase.setId( cursor.getInt(0) );
                phrase.setCategoryId( cursor.getInt(1) );
                phrase.setEnglish( cursor.getString(2) );
                phrase.setTipsMale( cursor.getString(3) );
                phrase.setTipsFemale( cursor.getString(4) );
                phrase.setTransPMale( cursor.getString(5) );
                phrase.setTransPFemale( cursor.getString(6) );
                phrase.setTransNMale( cursor.getString(7) );
                phrase.setTransNFemale( cursor.getString(8) );
                phrase.setFavorite( cursor.getInt(9) );
                phrase.setFlashcard( cursor.getInt(10) );
                phrase.setVoice( cursor.getString(11) );
                phrase.setStatus( cursor.getInt(12) );

                result.add(phrase);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Same as getFavoritePhraseIds, for the flashcard table.
     */
    public List<Integer> getFlashcardPhraseIds() {
        List<Integer> result = new ArrayList<Integer>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT _id, phrase_id, weight FROM flashcard ORDER BY _id ASC ",null);

        if (cursor.moveToFirst()) {
            do {
                result.add(cursor.getInt(1));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }


    /**
     * Mirror of getFavoritePhrases: only flashcard phrases are kept, so flashcard is always 1 and
     * favorite comes from the LEFT JOIN. Rows are ordered by flashcard weight.
     */
    public List<Phrase> getFlashcardPhrases(String gender) {
        List<Phrase> result = new ArrayList<Phrase>();

        String sql = "SELECT p._id, p.category_id, p.english, " +
                "p.tips_male, p.tips_female, p.trans_p_male," +
                "p.trans_p_female, p.trans_n_male, p.trans_n_female, " +
                "CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite, " +
                "CASE WHEN c.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS flashcard, " +
                "p.voice, p.status " +
                "FROM phrase p " +
                "INNER JOIN flashcard c ON p._id = c.phrase_id " +
                "LEFT JOIN favorite f ON p._id = f.phrase_id " +
                "WHERE ";

        sql += gender.equalsIgnoreCase("male") ? "p.trans_n_male <> '' " : "p.trans_n_female <> '' ";
        sql += "ORDER BY c.weight ASC ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,null);

        if (cursor.moveToFirst()) {
            do {
                Phrase phrase = new Phrase();
                phrase.setId( cursor.getInt(0) );
                phrase.setCategoryId( cursor.getInt(1) );
                phrase.setEnglish( cursor.getString(2) );
                phrase.setTipsMale( cursor.getString(3) );
                phrase.setTipsFemale( cursor.getString(4) );
                phrase.setTransPMale( cursor.getString(5) );
                phrase.setTransPFemale( cursor.getString(6) );
                phrase.setTransNMale( cursor.getString(7) );
                phrase.setTransNFemale( cursor.getString(8) );
                phrase.setFavorite( cursor.getInt(9) );
                phrase.setFlashcard( cursor.getInt(10) );
                phrase.setVoice( cursor.getString(11) );
                phrase.setStatus( cursor.getInt(12) );

                result.add(phrase);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDB) {
        Timber.i("----------- Create database -----------");
        try {
            loadBaseData(sqliteDB);
        } catch (IOException e) {
            Timber.i("Can not setupBasedataFromAssets!");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {
        Timber.i("Update database from " + oldVersion + " to " + newVersion);

        // create new structure

        try {
            sqliteDB.execSQL("DROP TABLE IF EXISTS 'category'");
            sqliteDB.execSQL("DROP TABLE IF EXISTS 'playlist'");
            sqliteDB.execSQL("DROP TABLE IF EXISTS 'flashcard'");

            boolean hasFavoriteTable = hasFavoriteTable(sqliteDB);
            if (hasFavoriteTable) {
                Timber.i("-----New database structure");
                sqliteDB.execSQL("DROP TABLE IF EXISTS 'favorite_old'");
                // Favorites are saved with their phrase's English text so they can be matched
                // after phrase is reloaded. The UNIQUE phrase_id allows one saved row per phrase.
                sqliteDB.execSQL("CREATE TABLE 'favorite_old' ('_id' INTEGER PRIMARY KEY  NOT NULL ,'playlist_id' INTEGER NOT NULL  DEFAULT (0) ,'phrase_id' INTEGER UNIQUE NOT NULL DEFAULT (0),'weight' INTEGER DEFAULT (0), 'english' VARCHAR )");
                // Favorites whose phrase_id has no phrase row are dropped by the INNER JOIN.
                sqliteDB.execSQL("INSERT INTO 'favorite_old' (playlist_id, phrase_id, weight, english) SELECT f.playlist_id, f.phrase_id, f.weight, p.english FROM favorite f INNER JOIN phrase p ON p._id = f.phrase_id");

                sqliteDB.execSQL("DROP TABLE IF EXISTS 'favorite'");
                sqliteDB.execSQL("DROP TABLE IF EXISTS 'phrase'");
            } else {
                Timber.i("-----Old database structure");
                // upgrade from old version
                sqliteDB.execSQL("DROP TABLE IF EXISTS 'phrase_old'");
                // The old phrase table, with its favorite column, is kept under a new name until
                // the reload has run.
                sqliteDB.execSQL("ALTER TABLE phrase RENAME TO 'phrase_old'");
                sqliteDB.execSQL("DROP TABLE IF EXISTS 'phrase'");
            }

            // base.sql must recreate every table dropped above, favorite included, before the
            // copies below can run.
            onCreate(sqliteDB);

            if (hasFavoriteTable) {
                Timber.i("INSERT INTO favorite (playlist_id, phrase_id, weight) SELECT playlist_id, phrase_id, weight FROM favorite_old");
                // Saved favorites are matched to reloaded phrases by English text, ignoring
                // surrounding spaces. For example, a favorite saved for ' Thank you' under id 42
                // becomes a row for the new 'Thank you' phrase, whatever its new id. Favorites
                // with no matching text are lost.
                sqliteDB.execSQL("INSERT INTO 'favorite' (playlist_id, phrase_id, weight) SELECT fo.playlist_id, p._id, fo.weight FROM favorite_old fo INNER JOIN phrase p ON trim(p.english) = trim(fo.english)");
                sqliteDB.execSQL("DROP TABLE IF EXISTS 'favorite_old'");
            } else {
                Timber.i("INSERT INTO favorite (phrase_id) SELECT _id FROM phrase_old WHERE favorite = 1");
                // In this layout favorites are copied by id, so the old phrase ids are taken to
                // match the reloaded ones.
                sqliteDB.execSQL("INSERT INTO 'favorite' (phrase_id) SELECT _id FROM phrase_old WHERE favorite = 1");
                sqliteDB.execSQL("DROP TABLE IF EXISTS 'phrase_old'");
            }

        } catch (Exception ex) {
            // Any failure falls back to dropping all five tables and reloading base.sql, which
            // discards the user's favorites.
            Timber.i("DB update failed!");
            sqliteDB.execSQL("DROP TABLE IF EXISTS 'category'");
            sqliteDB.execSQL("DROP TABLE IF EXISTS 'playlist'");
            sqliteDB.execSQL("DROP TABLE IF EXISTS 'flashcard'");
            sqliteDB.execSQL("DROP TABLE IF EXISTS 'phrase'");
            sqliteDB.execSQL("DROP TABLE IF EXISTS 'favorite'");

            onCreate(sqliteDB);
        }
    }

    /**
     * categoryId is passed as a bound argument. The gender rule is the same as in getFavoritePhrases,
     * and results are in phrase id order.
     */
    public List<Phrase> getPhrasesByCategory(String categoryId, String gender) {
        List<Phrase> result = new ArrayList<Phrase>();

        String sql = "SELECT p._id, p.category_id, p.english, " +
                "p.tips_male, p.tips_female, p.trans_p_male," +
                "p.trans_p_female, p.trans_n_male, p.trans_n_female, " +
                "CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite, " +
                "CASE WHEN c.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS flashcard, " +
                "p.voice, p.status " +
                "FROM phrase p " +
                "LEFT JOIN favorite f ON p._id = f.phrase_id " +
                "LEFT JOIN flashcard c ON p._id = c.phrase_id " +
                "WHERE p.category_id = ? ";

        sql += gender.equalsIgnoreCase("male") ? "AND p.trans_n_male <> '' " : "AND p.trans_n_female <> '' ";
        sql+="ORDER BY p._id ASC ";

        Timber.i("sql---->"+sql);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(categoryId)});

        if (cursor.moveToFirst()) {
            do {
                Phrase phrase = new Phrase();
                phrase.setId( cursor.getInt(0) );
                phrase.setCategoryId( cursor.getInt(1) );
                phrase.setEnglish( cursor.getString(2) );
                phrase.setTipsMale( cursor.getString(3) );
                phrase.setTipsFemale( cursor.getString(4) );
                phrase.setTransPMale( cursor.getString(5) );
                phrase.setTransPFemale( cursor.getString(6) );
                phrase.setTransNMale( cursor.getString(7) );
                phrase.setTransNFemale( cursor.getString(8) );
                phrase.setFavorite( cursor.getInt(9) );
                phrase.setFlashcard( cursor.getInt(10) );
                phrase.setVoice( cursor.getString(11) );
                phrase.setStatus( cursor.getInt(12) );

                result.add(phrase);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Finds phrases whose English text contains q, using the joins, gender filter and id order of
     * getPhrasesByCategory.
     */
    public List<Phrase> searchPhrases(String q, String gender) {
        List<Phrase> result = new ArrayList<Phrase>();

        try {
            String sql = "SELECT p._id, p.category_id, p.english, " +
                    "p.tips_male, p.tips_female, p.trans_p_male," +
                    "p.trans_p_female, p.trans_n_male, p.trans_n_female, " +
                    "CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite, " +
                    "CASE WHEN c.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS flashcard, " +
                    "p.voice, p.status " +
                    "FROM phrase p LEFT JOIN favorite f ON p._id = f.phrase_id " +
                    "LEFT JOIN flashcard c ON p._id = c.phrase_id " +
                    "WHERE p.english LIKE ? ";

            sql += gender.equalsIgnoreCase("male") ? "AND p.trans_n_male <> '' " : "AND p.trans_n_female <> '' ";
            sql += "ORDER BY p._id ASC ";

            Timber.i("sql: "+sql);

            SQLiteDatabase db = this.getReadableDatabase();
            // q is bound as a LIKE pattern, so 'eat' matches 'Great'. SQLite's LIKE ignores ASCII
            // case by default, and a % or _ in q acts as a wildcard.
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + q + "%"});

            if (cursor.moveToFirst()) {

                do {
                    Phrase phrase = new Phrase();
                    phrase.setId( cursor.getInt(0) );
                    phrase.setCategoryId( cursor.getInt(1) );
                    phrase.setEnglish( cursor.getString(2) );
                    phrase.setTipsMale( cursor.getString(3) );
                    phrase.setTipsFemale( cursor.getString(4) );
                    phrase.setTransPMale( cursor.getString(5) );
                    phrase.setTransPFemale( cursor.getString(6) );
                    phrase.setTransNMale( cursor.getString(7) );
                    phrase.setTransNFemale( cursor.getString(8) );
                    phrase.setFavorite( cursor.getInt(9) );
                    phrase.setFlashcard( cursor.getInt(10) );
                    phrase.setVoice( cursor.getString(11) );
                    phrase.setStatus( cursor.getInt(12) );

                    result.add(phrase);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            // Exceptions are logged and the phrases collected so far are returned, so callers get
            // a shorter or empty list, never an error.
            Timber.i( ex.getMessage() );
        }

        return result;
    }

    /**
     * A value of 0 deletes the phrase's favorite rows and returns how many were removed. Any other
     * value inserts a row and returns its row id, or -1 if the insert fails, for example on a
     * constraint.
     */
    public long setFavorite(Integer id, Integer value) {
        SQLiteDatabase db = this.getWritableDatabase();

        long result;
        if (value == 0) {
            result = db.delete("favorite", "phrase_id=" + id, null);
        } else {
            ContentValues values = new ContentValues();
            values.put("phrase_id", id);

            result = db.insert("favorite", null, values);
        }

        return result;
    }

    /**
     * Same contract as setFavorite, for the flashcard table.
     */
    public long setFlashcard(Integer id, Integer value) {
        SQLiteDatabase db = this.getWritableDatabase();

        long result;
        if (value == 0) {
            result = db.delete("flashcard", "phrase_id="+id, null);
        } else {
            ContentValues values = new ContentValues();
            values.put("phrase_id", id);

            result =  db.insert("flashcard", null, values);
        }

        return result;
    }

    /**
     * Sets the weight that orders getFavoritePhrases and returns the rows changed, 0 when the
     * phrase is not a favorite.
     */
    public long updateFavoriteWeight(Integer phraseId, Integer weight) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("weight", weight);
        // updating row
        return db.update("favorite", values, "phrase_id = ?", new String[]{ String.valueOf(phraseId) });
    }
}
