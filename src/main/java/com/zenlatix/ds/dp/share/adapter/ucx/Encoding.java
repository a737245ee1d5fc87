/*
 * Holds a fixed table of eight character-set names, the first being the default, and maps each
 * name to a supplier that looks up its description under "encoding." plus that name.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

class Encoding {

    public static String getDefaultName()  {
        return encStr[0];
    }

    public static String getDefaultDescription() {
        return getDescription(getDefaultName());
    }

    public static String getDescription(String encoding) {
        // Only names in encStr have an entry; any other name, null included, makes get return null
        // and this call throw NullPointerException.
        return encMap.get(encoding).get();
    }

    private Encoding() {
    }

    private static final String[] encStr =
        new String[] {
            "UTF-8",
            "Shift_JIS",
            "ISO-2022-JP",
            "EUC-JP",
            "ASCII",
            "UTF-16",
            "EUC-KR",
            "ISO8859-1"
            };

    private static final Map<String, Supplier<String>> encMap = new HashMap<String, Supplier<String>>();
    static {
        for (int i = 0; i < encStr.length; i++) {
            final String encName = encStr[i];
            encMap.put(encName, () -> Messages.getString("encoding." + encName));
        }
    }



}
