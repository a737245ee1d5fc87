/*
 * Checks that the XML content comparison ignores attribute order. It also checks that a difference
 * in text raises an AssertionException whose message holds both differing values.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.AssertionException;

import org.junit.jupiter.api.Test;

class XmlAssertTest {

    @Test
    void acceptsEqualDocumentsAndNamesTheFirstDifference() throws Exception {
        // The same attributes in a different order count as equal.
        XmlAssert.assertContentEquals("<a x='1' y='2'><b>t</b><c/></a>", "<a y='2' x='1'><b>t</b><c/></a>");
        AssertionException e = assertThrows(AssertionException.class,
                () -> XmlAssert.assertContentEquals("<a><b>t</b><c/></a>", "<a><b>u</b><c/></a>"));
        assertTrue(e.getMessage().contains("t") && e.getMessage().contains("u"), e.getMessage());
    }
}
