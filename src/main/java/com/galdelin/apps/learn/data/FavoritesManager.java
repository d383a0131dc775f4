package com.galdelin.apps.learn.data;

import android.content.Context;
import android.widget.Toast;

import com.galdelin.apps.learn.model.Phrase;

/**
 * Flips a phrase's stored favourite mark.
 */
public class FavoritesManager {

    /**
     * Returns true when the phrase is a favourite afterwards.
     */
    public static boolean toggleFavorite(Context context, Phrase phrase) {
        PhraseDatabase database = new PhraseDatabase(context);
        boolean favorite = !database.getFavoritePhraseIds().contains(phrase.getId());
        database.setFavorite(phrase.getId(), favorite ? 1 : 0);
        database.close();
        return favorite;
    }

    /**
     * A long press on a list row toggles its favourite and tells the user which way it went.
     */
    public static void handleLongPress(Context context, Phrase phrase) {
        boolean favorite = toggleFavorite(context, phrase);
        Toast.makeText(context, favorite ? "Added to favourites" : "Removed from favourites",
                Toast.LENGTH_SHORT).show();
    }
}
