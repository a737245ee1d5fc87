/*
 * Maps package type names to int codes and back, and checks a code against a list of allowed
 * codes. parseType looks up exact names in the static map and returns -1 for null or unknown text,
 * while toString reverses the mapping and throws for codes outside -1 to 6. containsType never
 * matches -1 and skips -1 entries in the list.
 */
package com.zenlatix.ds.kernel.modules.mgr.license;

import java.util.HashMap;
import java.util.Map;

/**
 * 라이선스 패키지 타입을 다루는 util
 */
final class LicensePackageTypeUtil {

    /**
     * Matching is exact and case-sensitive; "oem" is not "OEM" and yields -1.
     */
    static int parseType(String type) {
        if (type != null && string2int.containsKey(type)) {
            return string2int.get(type);
        }
        return -1;
    }

    static String toString(int type) {
        switch (type) {
        case 0:
            return "OEM";
        case 2:
            return "Standalone";
        case 1:
            return "Personal";
        case 3:
            return "Standard";
        case 6:
            return "Select";
        case 4:
            return "Basic Server";
        case 5:
            return "Advanced Server";
        case -1:
            return "undefined";
        default:
            throw new IllegalArgumentException("can't get type string");
        }
    }

    /**
     * A type of -1 or a null list is never a match, and -1 entries in the list are skipped, so -1
     * cannot match even if listed.
     */
    static boolean containsType(int type, int[] target) {

        if (-1 == type) {
            return false;
        }

        if (target == null) {
            return false;
        }

        for (int i = 0; i < target.length; i++) {
            if (-1 != target[i]) {
                if (target[i] == type) {
                    return true;
                }
            }
        }
        return false;
    }

    private LicensePackageTypeUtil() {
    }

    /**
     * Filled by the static block below when the class loads; it is read only by parseType.
     */
    private static final Map<String, Integer> string2int = new HashMap<String, Integer>();
    static {
        string2int.put("undefined", -1);
        string2int.put("OEM", 0);
        string2int.put("Personal", 1);
        string2int.put("Standalone", 2);
        string2int.put("Standard", 3);
        string2int.put("Basic Server", 4);
        string2int.put("Advanced Server", 5);
        string2int.put("Select", 6);
    }
}
