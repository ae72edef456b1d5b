/*
 * STAND-IN for Google's Places SDK, which no registry serves (see README). The place search is
 * Google's service: here AutocompleteActivity is a small screen where an address is typed, and it
 * comes back as the Place's address.
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {FULLSCREEN}
