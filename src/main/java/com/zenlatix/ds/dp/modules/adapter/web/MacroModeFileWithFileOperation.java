/*
 * Runs a web macro whose data is attached through setDataSouce and writes the resulting page to a
 * file instead of returning it. It performs the same resource lookup, WebContext setup,
 * setDataSouce and Player replay as the data variant. Then it reads OUTPUT_FILE and SAVE_AS_XHTML
 * and calls writeDataAsXHTML or writeData. Failures are wrapped in an OperationException carrying
 * error details from IOConstraint.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.dp.modules.adapter.web.macro.DataSource;
import com.zenlatix.ds.dp.modules.adapter.web.macro.HttpState;
import com.zenlatix.ds.dp.modules.adapter.web.macro.MacroRule;
import com.zenlatix.ds.dp.modules.adapter.web.macro.Player;
import com.zenlatix.ds.dp.modules.adapter.web.macro.PlayerFactory;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

class MacroModeFileWithFileOperation extends MacroModeOperation {
    MacroModeFileWithFileOperation(OperationConfiguration conf,
            OperationContext context) throws Exception {
        super(conf, context);
    }

    public Map execute(Map inputData) throws Exception {
        Map<String, Object> ret = new HashMap<String, Object>();
        try {
            OperationConfiguration configuration = getConfiguration();
            OperationContext context = getContext();
            String referenceName = configuration.getValue(
                    WebServerResourceFactory.KEY_RESOURCE_NAME).toString();
            WebServerResource resource = (WebServerResource) context
                    .getResource(referenceName);
            if (resource == null) {
                throw new ResourceNotFoundException(referenceName);
            }

            WebContext ctx = WebContext
                    .newInstance(configuration, context, resource);
            MacroRule rule = this.setDataSouce(ctx, this.createMacroRule(ctx));
            ctx.setMacroRule(rule);
            Player player = PlayerFactory.newInstance(ctx);
            HttpState requestState = ctx.getState();
            player.setState(requestState);

            DataSource result = player.play();
            HttpState responseState = player.getState();
            ctx.setState(responseState);
            String outputPath = configuration.getValue("OUTPUT_FILE")
                    .toString();
            // Picks the writer: a value of "true" selects writeDataAsXHTML, anything else selects
            // writeData; false is the argument passed to toBoolean.
            boolean saveAsXHTML = configuration.getValue("SAVE_AS_XHTML")
                    .toBoolean(false);
            if (saveAsXHTML) {
                this.writeDataAsXHTML(ctx, result, outputPath);
            } else {
                this.writeData(ctx, result, outputPath);
            }
        } catch (Throwable t) {
            IOConstraint.setErrorResult(t, ret);
            throw new OperationException(t, ret);
        }
        // On success a fresh empty map is returned, because the page goes to OUTPUT_FILE rather
        // than into the result; ret is filled only on the error path.
        return new HashMap<Object, Object>();
    }

    public void destroy() throws Exception {
    }

}
