// Stand-in for the phone field library's country: a region and its dial code, as libphonenumber
// gives them.
package com.lamudi.phonefield;

import java.util.Locale;

public class Country {

    final String region;
    private final int dialCode;

    Country(String region, int dialCode) {
        this.region = region;
        this.dialCode = dialCode;
    }

    /** The dial code, such as 33 for France. */
    public int getDialCode() {
        return dialCode;
    }

    @Override
    public String toString() {
        return new Locale("", region).getDisplayCountry() + " +" + dialCode;
    }
}
