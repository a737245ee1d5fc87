package com.zenlatix.ds.xmlfw.compat;

import com.zenlatix.ds.common.fw.Assert;

/**
 * How a document is cut up and put together again: the elements at separationPath (an absolute
 * path of element names such as /root/rows/row) are handed on in groups of division, each group
 * inside copies of its ancestor elements; the results are joined at the elements at
 * concatinationPath.
 */
public class SeparationInfo {

    private final String[] separationPath;
    private final String[] concatinationPath;
    private final int division;

    public SeparationInfo(String separationPath, String concatinationPath, int division) {
        Assert.greaterThan(0, division, "division");
        this.separationPath = split(separationPath);
        this.concatinationPath = split(concatinationPath);
        this.division = division;
    }

    private static String[] split(String path) {
        String trimmed = path.trim();
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
    }

    String[] getSeparationPath() {
        return separationPath;
    }

    String[] getConcatinationPath() {
        return concatinationPath;
    }

    int getDivision() {
        return division;
    }
}
