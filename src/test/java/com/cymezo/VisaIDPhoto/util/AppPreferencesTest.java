/*
 * Robolectric tests of AppPreferences on the test application: the local order id list, kept
 * newest first, and the search words, which are stored and read as lists.
 */
package com.cymezo.VisaIDPhoto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void orderListKeepsNewestFirstWithoutDuplicates() {
        prefs.addLocalOrder("a");
        prefs.addLocalOrder("b");
        // Re-adding a changes nothing, so c goes in front of b, a.
        prefs.addLocalOrder("a");
        prefs.addLocalOrder("c");
        assertEquals(Arrays.asList("c", "b", "a"), prefs.getLocalOrderList());

        // x is not in the list and is ignored.
        prefs.removeLocalOrders(Arrays.asList("c", "a", "x"));
        assertEquals(Arrays.asList("b"), prefs.getLocalOrderList());

        prefs.setLocalOrderList(Arrays.asList("y", "z"));
        // A list set whole is kept in the given order, not reversed.
        assertEquals(Arrays.asList("y", "z"), prefs.getLocalOrderList());

        prefs.clearLocalOrderList();
        assertTrue(prefs.getLocalOrderList().isEmpty());
        prefs.addLocalOrder("d");
        assertEquals(Arrays.asList("d"), prefs.getLocalOrderList());
    }

    @Test
    public void searchHistoryIsStoredAsGiven() {
        assertNull(prefs.getCacheSearchWords());
        // Null before anything is stored; afterwards a new AppPreferences reads the words back in
        // order.
        prefs.setCacheSearchWords(Arrays.asList("美国", "413"));
        assertEquals(Arrays.asList("美国", "413"),
                new AppPreferences(RuntimeEnvironment.getApplication()).getCacheSearchWords());
    }
}
