/*
 * STAND-IN for Google's Places SDK, which no registry serves (see README). The place search is
 * Google's service: here AutocompleteActivity is a small screen where an address is typed, and it
 * comes back as the Place's address.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    static final String EXTRA_ADDRESS = "places_address";
    static final String EXTRA_STATUS = "places_status";

    public static Place getPlaceFromIntent(Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_ADDRESS));
    }

    public static Status getStatusFromIntent(Intent intent) {
        return new Status(CommonStatusCodes.ERROR, intent.getStringExtra(EXTRA_STATUS));
    }

    /**
     * The stand-in returns only the address, whatever mode and fields are asked for.
     */
    public static class IntentBuilder {

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
