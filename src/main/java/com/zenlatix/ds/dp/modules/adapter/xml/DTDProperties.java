/*
 * Supplies the built-in DTD settings in the key layout DTDManager parses: three HTML and three
 * XHTML entries, each a display name, public ID and system ID joined by commas.
 */
package com.zenlatix.ds.dp.modules.adapter.xml;

import java.util.Properties;

class DTDProperties extends Properties {

    DTDProperties() {
        setProperty("HTML.DTD", "3");
        setProperty("HTML.DTD.1", "HTML 4.0.1 Strict DTD,-//W3C//DTD HTML 4.01//EN,http://www.w3.org/TR/html4/strict.dtd");
        setProperty("HTML.DTD.2", "HTML 4.0.1 Transitional DTD,-//W3C//DTD HTML 4.01 Transitional//EN,http://www.w3.org/TR/html4/loose.dtd");
        setProperty("HTML.DTD.3", "HTML 4.0.1 Frameset DTD,-//W3C//DTD HTML 4.01 Frameset//EN,http://www.w3.org/TR/html4/frameset.dtd");
        // These are one-based indices: 2 picks the Transitional entry as the default and 1 picks
        // Strict as the empty default; the XHTML keys make the same choices.
        setProperty("HTML.DTD.DEFAULT", "2");
        setProperty("HTML.DTD.EMPTY.DEFAULT", "1");
        setProperty("XHTML.DTD", "3");
        setProperty("XHTML.DTD.1", "XHTML 1.0 Strict DTD,-//W3C//DTD XHTML 1.0 Strict//EN,http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd");
        setProperty("XHTML.DTD.2", "XHTML 1.0 Transitional DTD,-//W3C//DTD XHTML 1.0 Transitional//EN,http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd");
        setProperty("XHTML.DTD.3", "XHTML 1.0 Frameset DTD,-//W3C//DTD XHTML 1.0 Frameset//EN,http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd");
        setProperty("XHTML.DTD.DEFAULT", "2");
        setProperty("XHTML.DTD.EMPTY.DEFAULT", "1");
    }

}
