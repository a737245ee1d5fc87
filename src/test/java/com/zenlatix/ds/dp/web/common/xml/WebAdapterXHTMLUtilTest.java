package com.zenlatix.ds.dp.web.common.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WebAdapterXHTMLUtilTest {

    @Test
    void selfClosingScriptGetsNoCdataSection() {
        assertEquals("<head><script src=\"a.js\"/><p>x</p><script><![CDATA[f();]]></script></head>",
                WebAdapterXHTMLUtil.addCDATASectionInScript(
                        "<head><script src=\"a.js\"/><p>x</p><script>f();</script></head>"));
    }
}
