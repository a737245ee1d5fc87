/*
 * Runs XsltGenerator.STDBooter.main with no arguments once Assert has checked that a shell was
 * supplied, printing any Exception instead of passing it to the caller.
 */
package com.zenlatix.ds.xslt;

import com.zenlatix.dataspider.xslt.gui.XsltGenerator;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.shell.DataSpiderShell;

public class XsltGeneratorLauncher {

    public static void launch(DataSpiderShell shell) {
        Assert.notNull(shell, "Shell");

        try {
            // The shell is used only for the null check and is not handed to main.
            XsltGenerator.STDBooter.main(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
