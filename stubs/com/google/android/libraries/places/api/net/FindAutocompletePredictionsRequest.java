// Stand-in for the Places SDK's FindAutocompletePredictionsRequest, built by itself in place of its Builder.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

public class FindAutocompletePredictionsRequest {
    String country;
    String query;

    public static FindAutocompletePredictionsRequest builder() {
        return new FindAutocompletePredictionsRequest();
    }

    public FindAutocompletePredictionsRequest setCountry(String country) {
        this.country = country;
        return this;
    }

    /**
     * Drops the token, which the SDK keeps for getSessionToken.
     */
    public FindAutocompletePredictionsRequest setSessionToken(AutocompleteSessionToken token) {
        return this;
    }

    public FindAutocompletePredictionsRequest setQuery(String query) {
        this.query = query;
        return this;
    }

    public FindAutocompletePredictionsRequest build() {
        return this;
    }
}
