// Stand-in for the Places SDK's AutocompleteSessionToken, which only groups requests for billing.
package com.google.android.libraries.places.api.model;

public class AutocompleteSessionToken {
    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
