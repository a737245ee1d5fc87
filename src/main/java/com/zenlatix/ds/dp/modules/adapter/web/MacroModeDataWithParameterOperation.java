/*
 * Runs a web macro with request parameters and returns the final page as an XML document under
 * "main_data". It resolves the web server resource, builds a WebContext, lets setParameters fill
 * the macro rule, replays the rule with a Player and keeps the resulting HTTP state in the
 * context. Any failure, including a missing resource, is turned into an OperationException that
 * carries a result map, which IOConstraint has filled with error details.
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

class MacroModeDataWithParameterOperation extends MacroModeOperation
{
	MacroModeDataWithParameterOperation(OperationConfiguration conf, OperationContext context) throws Exception
	{
		super(conf, context);
	}
	
	public Map execute(Map inputData) throws Exception
	{
		Map<String, Object> ret = new HashMap<String, Object>();
		try {
			OperationConfiguration configuration = getConfiguration();
			OperationContext context = getContext();
			String referenceName = configuration.getValue(WebServerResourceFactory.KEY_RESOURCE_NAME).toString();
			WebServerResource resource = (WebServerResource) context.getResource(referenceName);
			if ( resource == null ) {
				throw new ResourceNotFoundException(referenceName);
			}
					
			WebContext webcontext = WebContext.newInstance(configuration, context, resource);
			// setParameters receives the rule alone, while setDataSouce in the file operations
			// also takes the context.
			MacroRule rule = setParameters(createMacroRule(webcontext));
			webcontext.setMacroRule(rule);
			
			Player player = PlayerFactory.newInstance(webcontext);
			HttpState requestState = webcontext.getState();
			player.setState(requestState);
			DataSource result = player.play();
			HttpState responseState = player.getState();
			webcontext.setState(responseState);
			ret.put("main_data", result.toDocument());
			
			return ret; 		
		} catch(Throwable t) {
			IOConstraint.setErrorResult(t, ret);
			throw new OperationException(t, ret);
		}
	}

	public void destroy() throws Exception
	{
	}

}
