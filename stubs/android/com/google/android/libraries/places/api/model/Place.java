/*
 * STAND-IN for Google's Places SDK, which no registry serves (see README). The place search is
 * Google's service: here AutocompleteActivity is a small screen where an address is typed, and it
 * comes back as the Place's address.
 */
package com.google.android.libraries.places.api.model;

public class Place {

    private final String address;

    public Place(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public enum Field {ID, NAME, LAT_LNG, ADDRESS, ADDRESS_COMPONENTS}
}
