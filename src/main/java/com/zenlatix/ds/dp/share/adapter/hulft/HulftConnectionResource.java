/*
 * Connection resource that exposes two configured directories: the command path and the HULFT
 * path. The launcher and the receive operation look it up by name and read these values. The
 * lifecycle methods do nothing, so the resource holds nothing that needs releasing.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public final class HulftConnectionResource implements Resource {
	
	private final ResourceConfiguration conf;
	private final ResourceContext context;
	private final HulftAdapterLocalConfiguration adapterLocalConfiguration;
	
	public HulftConnectionResource(ResourceConfiguration conf, ResourceContext context, HulftAdapterLocalConfiguration adapterLocalConfiguration)
		throws Exception {
		// All three references are stored as given; none is validated here.
		this.conf = conf;
		this.context = context;
		this.adapterLocalConfiguration = adapterLocalConfiguration;
	}

	public void setup() throws Exception {
	}

	public void cleanup() throws Exception {
	}

	public void destroy() throws Exception {
	}
	
	public String getPath() {
		// The value is read from the configuration on every call rather than cached, so a changed
		// configuration is seen at once; the launcher treats an empty result as "no path
		// configured".
		return conf.getValue(HulftConnectionResourceFactory.KEY_PATH).toString("");
	}
	
	public String getHulftPath() {
		// Read on every call as well; a non-empty value is both appended to PATH and exported as
		// HULPATH by the launcher.
		return conf.getValue(HulftConnectionResourceFactory.KEY_HULFT_PATH).toString("");
	}

	public HulftAdapterLocalConfiguration getAdapterLocalConfiguration() {
		return adapterLocalConfiguration;
	}
}
