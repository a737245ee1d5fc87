package com.zenlatix.ds.dp.share.adapter.lotusnotes.resource;

import com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesServer;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.Properties;

/**
 * The steps of a Notes connection that a resource factory may replace.
 */
public interface Actions {

	/** Reads the connection settings (HOST, PORT, DATABASE) of a resource. */
	interface ToConnectionInfo {
		Properties run(ResourceConfiguration conf, ResourceContext rc, ResourceFactory rf) throws Exception;
	}

	/** Checks that the server and its database can be reached. */
	interface CheckConnAvailability {
		void run(NotesServer conn) throws Exception;
	}
}
