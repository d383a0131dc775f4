/*
 * Checks the phrase database, the settings store and the edition rule of a category under
 * Robolectric, with no screens. Fresh installs are built from the bundled data. Version-20 files
 * are written by hand so that opening PhraseDatabase takes its upgrade path, and each test shows
 * which favourites must survive that upgrade. Phrase queries take a gender and leave out phrases
 * that have no native text for it. Settings values, their defaults and their resets are checked
 * both in stored units and as the values derived from them.
 */
package com.galdelin.apps.learn.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;


import com.galdelin.apps.learn.model.CategoryItem;
import com.galdelin.apps.learn.model.Edition;
import com.galdelin.apps.learn.model.Phrase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** J11 database, the gender rule of the phrase queries, settings defaults and the edition rule. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * Robolectric gives each test a new application with empty storage, so each test begins with
     * no database file and with default settings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> english(List<Phrase> phrases) {
        return phrases.stream().map(Phrase::getEnglish).collect(Collectors.toList());
    }

    /** Writes a version-20 database by hand, as an older install left it. */
    private void oldDatabase(String... statements) {
        // The file name must match the one PhraseDatabase opens; with any other name the upgrade
        // tests would see a fresh install.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("learnapp.sqlite"), null);
        for (String sql : statements) {
            db.execSQL(sql);
        }
        // Version 20 marks the file as older than the current schema, which is what sends
        // PhraseDatabase into its upgrade.
        db.setVersion(20);
        db.close();
    }

    @Test
    public void freshInstallIsBuiltFromBaseSql() {
        PhraseDatabase database = new PhraseDatabase(context);
        List<CategoryItem> categories = database.getCategories();
        assertEquals(Arrays.asList("Greetings", "Eating Out", "Shopping", "Getting Around"),
                categories.stream().map(CategoryItem::getTitle).collect(Collectors.toList()));
        assertEquals("cat_greetings", categories.get(0).getImageName());
        assertEquals(4, database.getPhrasesByCategory("1", "female").size());
        assertEquals(0, database.getFavoritePhraseIds().size());
    }

    @Test
    public void upgradeFromFavoriteTableKeepsFavouritesByText() {
        // Phrase 77 has spaces around its text, and phrase 78's text does not exist in the new
        // data.
        oldDatabase("CREATE TABLE category (_id INTEGER PRIMARY KEY)",
                "CREATE TABLE phrase (_id INTEGER PRIMARY KEY, english VARCHAR)",
                "INSERT INTO phrase VALUES (77, ' Thank you ')",
                "INSERT INTO phrase VALUES (78, 'A phrase that is gone')",
                "CREATE TABLE favorite (_id INTEGER PRIMARY KEY, playlist_id INTEGER NOT NULL DEFAULT (0), phrase_id INTEGER UNIQUE, weight INTEGER)",
                "INSERT INTO favorite (phrase_id, weight) VALUES (77, 4)",
                "INSERT INTO favorite (phrase_id, weight) VALUES (78, 5)");
        PhraseDatabase database = new PhraseDatabase(context);
        // Only one favourite survives. Phrase 77 is matched to new phrase 3 by its trimmed text,
        // not by its old id, and phrase 78 is dropped because nothing matches its text.
        assertEquals(Arrays.asList(3), database.getFavoritePhraseIds());
        assertEquals(4, database.getCategories().size());
    }

    @Test
    public void upgradeFromFavouriteFlagKeepsFavouritesById() {
        // This is the older layout with a favourite flag on each phrase. Rows flagged 1 (ids 2 and
        // 7) must stay favourites under the same ids, and row 5, flagged 0, must not.
        oldDatabase("CREATE TABLE category (_id INTEGER PRIMARY KEY)",
                "CREATE TABLE phrase (_id INTEGER PRIMARY KEY, english VARCHAR, favorite INTEGER)",
                "INSERT INTO phrase VALUES (2, 'Good morning', 1)",
                "INSERT INTO phrase VALUES (5, 'The menu, please', 0)",
                "INSERT INTO phrase VALUES (7, 'Water, please', 1)");
        PhraseDatabase database = new PhraseDatabase(context);
        assertEquals(Arrays.asList(2, 7), database.getFavoritePhraseIds());
        assertEquals(Arrays.asList("Good morning", "Water, please"), english(database.getFavoritePhrases("female")));
    }

    @Test
    public void phrasesWithoutNativeTextForTheGenderAreLeftOut() {
        PhraseDatabase database = new PhraseDatabase(context);
        // Category 3 holds three phrases for female but two for male, so one of them has no male
        // native text.
        assertEquals(Arrays.asList("How much is this?", "I will take this"), english(database.getPhrasesByCategory("3", "male")));
        assertEquals(3, database.getPhrasesByCategory("3", "female").size());
        // Phrase 9 has no male text, so it stays out of male results even once it is marked as a
        // favourite and a flashcard.
        assertEquals(0, database.searchPhrases("cute", "male").size());
        database.setFavorite(9, 1);
        database.setFlashcard(9, 1);
        assertEquals(0, database.getFavoritePhrases("male").size());
        assertEquals(0, database.getFlashcardPhrases("MALE").size());
        assertEquals(Arrays.asList("It is so cute"), english(database.getFlashcardPhrases("female")));
    }

    @Test
    public void settingsHaveDefaultsAndResetToThem() {
        assertEquals("female", AppSettings.getVoiceOver(context));
        assertEquals(18, AppSettings.getTextSize(context));
        // The audio speed is stored as a step and read back as a rate: the default step 5 gives
        // 1.0.
        assertEquals(1.0f, AppSettings.getPlaybackSpeed(context), 0.001f);

        AppSettings.setVoiceOver(context, "male");
        AppSettings.setFontSize(context, 25);
        AppSettings.setAudioSpeed(context, 15);
        // getGender and getVoiceOver read the same stored voice, as do getTextSize and
        // getFontSize.
        assertEquals("male", AppSettings.getGender(context));
        assertEquals(25, AppSettings.getTextSize(context));
        // Step 15 gives 2.0, so each step of 10 adds 1.0 to the rate.
        assertEquals(2.0f, AppSettings.getPlaybackSpeed(context), 0.001f);

        AppSettings.resetVoiceOver(context);
        AppSettings.resetFontSize(context);
        AppSettings.resetAudioSpeed(context);
        assertEquals("female", AppSettings.getVoiceOver(context));
        // After the resets, the font size and the audio speed read back in their stored units: 18
        // and step 5.
        assertEquals(18, AppSettings.getFontSize(context));
        assertEquals(5, AppSettings.getAudioSpeed(context));
    }

    @Test
    public void onlyAccessFlagOneIsInTheLiteEdition() {
        CategoryItem item = new CategoryItem();
        item.setStatus("1");
        // The result is compared with the enum's toString, so getEdition returns a String, not an
        // Edition.
        assertEquals(Edition.LITE.toString(), item.getEdition());
        item.setStatus("0");
        assertEquals(Edition.PRO.toString(), item.getEdition());
    }
}
