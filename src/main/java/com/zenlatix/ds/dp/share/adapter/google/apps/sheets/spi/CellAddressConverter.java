/*
 * Converts between letters-plus-row cell text and a numeric CellPosition, both 1-based, reading
 * the letters as base 26 with no zero digit.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi;

import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception.InvalidCellAddressException;

/**
 * Converts between an A1-style cell address ("B3") and a {@link CellPosition}.
 */
public final class CellAddressConverter {

    private CellAddressConverter() {
    }

    public static CellPosition convert(String address) throws InvalidCellAddressException {
        // After trimming and uppercasing, only letters followed by a row without a leading zero
        // pass; null, "A0" and "1A" all throw.
        if (address == null || !address.trim().toUpperCase().matches("[A-Z]+[1-9][0-9]*")) {
            throw new InvalidCellAddressException(address);
        }
        String a = address.trim().toUpperCase();
        int i = 0;
        int column = 0;
        while (Character.isLetter(a.charAt(i))) {
            // Example: "AB12" gives 1 for A, then 1*26+2 = 28 for B, so column 28 and row 12.
            column = column * 26 + (a.charAt(i++) - 'A' + 1);
        }
        try {
            return new CellPosition(column, Integer.parseInt(a.substring(i)));
        } catch (NumberFormatException e) {
            throw new InvalidCellAddressException(address, e);
        }
    }

    public static String convert(CellPosition position) {
        StringBuilder letters = new StringBuilder();
        // Reverses the loop above: 28 yields 'B' from 27 % 26 = 1, then c becomes 1 and yields
        // 'A', giving "AB".
        for (int c = position.getColumn(); c > 0; c = (c - 1) / 26) {
            letters.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return letters.toString() + position.getRow();
    }
}
