/*
 * Stand-in for jp.synctrust.util.account.entry.Country (SyncTrust account library): checks a country
 * code against the ISO 3166 two-letter codes.
 */
package jp.synctrust.util.account.entry;

import java.util.Arrays;
import java.util.Locale;

import jp.synctrust.util.account.context.ContextException;

public final class Country {

    private Country() {
    }

    /** The code in upper case, as the directory keeps it; ContextException when no country has it. */
    public static String getValidated(String code) throws ContextException {
        String upper = code == null ? "" : code.toUpperCase(Locale.ROOT);
        if (!Arrays.asList(Locale.getISOCountries()).contains(upper)) {
            throw new ContextException("unknown country code: " + code);
        }
        return upper;
    }
}
