/*
 * String helpers for '/'-separated package part paths. They resolve a relative target against a
 * base directory, split a path into parent and file name, and bump the number in a file name to
 * get the next name in a sequence. No file system access is involved.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.math.BigInteger;

class XlFilenameUtils {

    static String prependSlash(String path) {
        return path.startsWith("/") ? path : "/" + path; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Example: base 'xl/worksheets' and target '../drawings/drawing1.xml' become
     * '/xl/worksheets/../drawings/drawing1.xml', then 'xl/drawings/drawing1.xml'.
     */
    static String toAbsoluteTarget(String baseDir, String target) {
        // /xl/worksheets/crawk.vml
        String targetPath = "/" + baseDir + "/" + target; //$NON-NLS-1$ //$NON-NLS-2$

        // //
        while (targetPath.contains("//")) { //$NON-NLS-1$
            targetPath = targetPath.replaceAll("//", "/"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // ./
        while (targetPath.contains("/./")) { //$NON-NLS-1$
            targetPath = targetPath.replaceAll("/\\./", "/"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // a/../
        while (targetPath.contains("/../")) { //$NON-NLS-1$
            // Each pass removes every 'segment/../' pair. If nothing changes, as with a path
            // starting '/../', the loop stops instead of repeating forever.
            String reduced = targetPath.replaceAll("[^/]+/\\.\\./", ""); //$NON-NLS-1$ //$NON-NLS-2$
            if (reduced.equals(targetPath)) {
                break;
            }
            targetPath = reduced;
        }

        // Drops the leading slash added above, so the result is package-relative.
        return targetPath.substring(1);
    }

    static String getParentPath(String path) {
        // The trailing slash is kept, so 'xl/worksheets/sheet1.xml' gives 'xl/worksheets/', and a
        // name with no slash gives an empty string.
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    /**
     * xl/worksheets/sheet1.xml -> sheet1.xml
     */
    static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static String getExtension(String name) {
        // A name with no dot is returned whole.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    static String increasePath(String path) {
        return getParentPath(path) + increaseFileName(getFileName(path));
    }

    static String increaseFileName(String name) {
        int numEndIndex = -1;
        int numBeginIndex = -1;

        int extIndex = -1;

        // Scans right to left for the rightmost run of digits, wherever it lies, even inside the
        // extension. It also records the last dot for the case with no digits, where 'file.txt'
        // becomes 'file1.txt' and 'file' becomes 'file1'.
        for (int i = name.length() - 1; 0 <= i; --i) {
            char c = name.charAt(i);
            if (extIndex == -1 && c == '.') {
                extIndex = i;
            }
            if (numEndIndex == -1) { // 数でまだない
                if ('0' <= c && c <= '9') {
                    numBeginIndex = i;
                    // 数が終わり
                    numEndIndex = i + 1;
                }
            } else { // 数である
                if ('0' <= c && c <= '9') {
                    numBeginIndex = i;
                } else {
                    break;
                }
            }
        }

        // 数がない
        if (numEndIndex == -1) {
            // 拡張子もない
            if (extIndex == -1) {
                return name + '1';
            } else {
                // 拡張子がある
                return name.substring(0, extIndex) + '1' + name.substring(extIndex);
            }
        }

        String num = name.substring(numBeginIndex, numEndIndex);
        // BigInteger keeps long digit runs from overflowing. For example, 'sheet9.xml' yields
        // 'sheet10.xml' and '999' yields '1000'.
        String next = new BigInteger(num).add(BigInteger.ONE).toString();

        // A run starting with zero is left-padded back to its old width, so '007' becomes '008'
        // and '099' becomes '100'.
        if (num.charAt(0) == '0') {
            while (next.length() < num.length()) {
                next = '0' + next;
            }
        }

        return name.substring(0, numBeginIndex) +
                next +
                name.substring(numEndIndex);
    }

}
