/*
 * Checks that the charset list offered on this machine has more than one entry and contains the
 * default charset name.
 */
package com.zenlatix.ds.client.old;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CharsetUtilTest {

    @Test
    void listsCharsetsOfThisOsWithItsDefault() {
        String[] names = CharsetUtil.getCharsetNames();
        assertTrue(names.length > 1);
        assertTrue(Arrays.asList(names).contains(CharsetUtil.getDefaultCharsetName()));
    }
}
