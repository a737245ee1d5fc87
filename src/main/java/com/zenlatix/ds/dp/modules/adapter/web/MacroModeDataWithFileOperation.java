/*
 * Plays a configured web macro against a named web server resource and returns the played data as
 * a document. Execute resolves the resource, builds a web context and macro rule, runs a player
 * with the context's HTTP state, then writes the resulting state back to the context.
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

class MacroModeDataWithFileOperation extends MacroModeOperation
{
	MacroModeDataWithFileOperation(OperationConfiguration conf, OperationContext context) throws Exception
	{
		super(conf, context);
	}
	
	public Map execute(Map inputData) throws Exception
	{
		Map<String, Object> ret = new HashMap<String, Object>();
		
		try {
			OperationConfiguration configuration = this.getConfiguration();
			OperationContext context = this.getContext();
			// A missing key makes toString throw, and the catch below turns that into an
			// OperationException like any other failure.
			String referenceName = configuration.getValue(WebServerResourceFactory.KEY_RESOURCE_NAME).toString();
			WebServerResource resource = (WebServerResource) context.getResource(referenceName);
			if ( resource == null ) 
			{
				throw new ResourceNotFoundException(referenceName);
			}
				
			WebContext webcontext = WebContext.newInstance(configuration, context, resource);
			// The rule is set on webcontext before PlayerFactory.newInstance receives that
			// context.
			MacroRule rule = this.setDataSouce(webcontext, this.createMacroRule(webcontext));
			webcontext.setMacroRule(rule);
		
			Player player = PlayerFactory.newInstance(webcontext);
			HttpState requestState = webcontext.getState();
			// The player starts from the context's current HTTP state, and the state it ends with
			// replaces it on the context after play.
			player.setState(requestState);
			DataSource result = player.play();
			HttpState responseState = player.getState();
			webcontext.setState(responseState);
			ret.put("main_data", result.toDocument());
		
			return ret;
		} catch(Throwable t) {
			// The error details are written into ret first, so the exception carries the same map
			// that a successful call would have returned.
			IOConstraint.setErrorResult(t, ret);
			throw new OperationException(t, ret);
		}
	}

	/**
	 * This class adds no fields of its own, so there is nothing here to release.
	 */
	public void destroy() throws Exception
	{
	}

}
