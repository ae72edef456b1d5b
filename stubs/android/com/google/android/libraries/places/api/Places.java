/*
 * STAND-IN for Google's Places SDK, which no registry serves (see README). The place search is
 * Google's service: here AutocompleteActivity is a small screen where an address is typed, and it
 * comes back as the Place's address.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    /**
     * The stand-in asks no service, so it needs neither the context nor the key.
     */
    public static void initialize(Context context, String apiKey) {
    }
}
