// Stand-in for the app store's in-app billing, which is not served here. It answers unpaid: no
// item is owned and a purchase never goes through. Only a test's own call to setOwnedForTest
// marks an item owned.
package com.android.vending.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Store {
    private static final Set<String> owned = new HashSet<>();

    public static boolean isOwned(String item) {
        return owned.contains(item);
    }

    public static boolean purchase(Activity activity, String item) {
        return false;
    }

    public static void setOwnedForTest(String item, boolean isOwned) {
        if (isOwned)
            owned.add(item);
        else
            owned.remove(item);
    }
}
