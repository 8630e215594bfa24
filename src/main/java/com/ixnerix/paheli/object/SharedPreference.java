/*
 * Keeps lists of Paheli objects in the private Paheli preferences file, one JSON array per key
 * given as tab, so separate tabs hold separate lists. Every change reads the whole list with
 * getFavorites, edits it in memory and writes it back whole through saveFavorites, so the last
 * write for a key wins. getFavorites returns null for a key never saved, which each add and remove
 * method checks before editing.
 */
package com.ixnerix.paheli.object;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPreference {

    public static final String PREFS_NAME = "Paheli";
    public static final String FAVORITES = "Paheli_"+"Favorite";

    /**
     * Serialises the whole list with Gson and replaces the key's value; commit writes
     * synchronously before returning.
     */
    public void saveFavorites(Context context, List<Paheli> favorites, String tab) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString(tab, jsonFavorites);

        editor.commit();
    }

    /**
     * A missing key starts a new list. Duplicates are not checked, so adding the same object twice
     * stores it twice.
     */
    public void addFavorite(Context context, Paheli paheli, String tab) {
        List<Paheli> favorites = getFavorites(context, tab);
        if (favorites == null)
            favorites = new ArrayList<>();
        favorites.add(paheli);
        saveFavorites(context, favorites, tab);
    }

    /**
     * Removes by index: with three stored items, position 1 drops the middle one and the other two
     * are saved. An index outside 0..size-1 throws IndexOutOfBoundsException before anything is
     * saved.
     */
    public void removeFavorite(Context context, int position, String tab) {
        ArrayList<Paheli> favorites = getFavorites(context, tab);
        if (favorites != null) {
            favorites.remove(position);
            saveFavorites(context, favorites, tab);
        }
    }

    /**
     * Removes the first element that paheli's equals method matches. Items read back from JSON are
     * new instances, so whether one matches depends on that method; with no match the list is
     * saved unchanged.
     */
    public void removeFavorite(Context context, Paheli paheli, String tab) {
        ArrayList<Paheli> favorites = getFavorites(context, tab);
        if (favorites != null) {
            favorites.remove(paheli);
            saveFavorites(context, favorites, tab);
        }
    }

    /**
     * Same effect as removeFavorite with an int position.
     */
    public void removeFavoriteByPos(Context context, int pos, String tab) {
        ArrayList<Paheli> favorites = getFavorites(context, tab);
        if (favorites != null) {
            favorites.remove(pos);
            saveFavorites(context, favorites, tab);
        }
    }

    public ArrayList<Paheli> getFavorites(Context context, String tab) {
        SharedPreferences settings;
        List<Paheli> favorites;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);


        if (settings.contains(tab)) {
            String jsonFavorites = settings.getString(tab, null);
            Gson gson = new Gson();
            Paheli[] favoriteItems = gson.fromJson(jsonFavorites, Paheli[].class);

            // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList that
            // callers can add to and remove from.
            favorites = Arrays.asList(favoriteItems);
            favorites = new ArrayList<Paheli>(favorites);
        } else
            return null;

        return (ArrayList<Paheli>) favorites;
    }
}
