/*
 * Checks SharedPreference's favourites list against Robolectric's application context. A list with
 * nothing stored reads as null, and entries keep their insertion order along with their id and
 * text. Removing by index shifts the later entries down, and removeFavoriteByPos with an index
 * past the end throws and leaves the list unchanged.
 */
package com.ixnerix.paheli.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceTest {

    private static Paheli paheli(String id, String text) {
        Paheli paheli = new Paheli();
        paheli.setId(id);
        paheli.setText(text);
        return paheli;
    }

    @Test
    public void storeKeepsOrderAndRemovesByIndex() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreference store = new SharedPreference();
        assertNull(store.getFavorites(context, SharedPreference.FAVORITES));

        for (String text : new String[]{"a", "b", "c"})
            store.addFavorite(context, paheli("x", text), SharedPreference.FAVORITES);
        // After a, b and c are added, index 1 holds b with id x.
        assertEquals("b", store.getFavorites(context, SharedPreference.FAVORITES).get(1).getText());
        assertEquals("x", store.getFavorites(context, SharedPreference.FAVORITES).get(1).id);

        // Removing index 1 drops b, so c moves to index 1.
        store.removeFavorite(context, 1, SharedPreference.FAVORITES);
        assertEquals(2, store.getFavorites(context, SharedPreference.FAVORITES).size());
        assertEquals("c", store.getFavorites(context, SharedPreference.FAVORITES).get(1).getText());

        // Index 2 is past the end of the two-entry list.
        assertThrows(IndexOutOfBoundsException.class, () -> store.removeFavoriteByPos(context, 2, SharedPreference.FAVORITES));
        assertEquals(2, store.getFavorites(context, SharedPreference.FAVORITES).size());
    }
}
