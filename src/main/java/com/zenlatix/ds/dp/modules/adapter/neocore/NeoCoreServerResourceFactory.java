package com.zenlatix.ds.dp.modules.adapter.neocore;

import com.neocore.standin.NeoCoreServerStandIn;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.share.adapter.neocore.NeoCoreConstants;
import com.zenlatix.ds.dp.share.adapter.neocore.NeoCoreGetQuery;
import com.zenlatix.ds.dp.share.adapter.neocore.NeoCorePutQuery;
import com.zenlatix.ds.dp.share.adapter.neocore.NeoServerResource;
import com.zenlatix.ds.dp.share.adapter.neocore.NeoServerResourceFactory;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.TransactionResource;

import java.io.StringReader;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The NeoCore server connection: a session of the server's client API. A query is an XPath over
 * the stored trees; tree and flat queries answer the selected nodes under a Tree-Results or
 * Flat-Results root, a data query answers its values under Query-Results.
 */
public class NeoCoreServerResourceFactory extends NeoServerResourceFactory {

	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		return new NeoCoreServerResource(context, conf);
	}

	protected ParameterActionHandler getConnectTestActionHandler(final ResourceConfiguration conf) {
		return new ParameterActionHandler() {
			public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator)
					throws Exception {
				DialogResponse dialog;
				try {
					// Creating the resource logs in once, which is the test.
					new NeoCoreServerResource(((ResourceConfigurator) configurator).getContext(), conf).logout();
					dialog = new DialogResponse(0);
				} catch (Exception e) {
					dialog = new DialogResponse(1);
					dialog.setMessage(e.getMessage());
					dialog.setThrowable(e);
				}
				ParameterActionResponse response = new ParameterActionResponse();
				response.setActionResponse(dialog);
				return response;
			}
		};
	}

	private static class NeoCoreServerResource extends NeoServerResource {

		private NeoCoreServerStandIn session;

		NeoCoreServerResource(ResourceContext context, ResourceConfiguration conf) throws Exception {
			super(context, conf);
		}

		protected void login() throws Exception {
			session = NeoCoreServerStandIn.login(getServer(), getPort(), getUser(), getPassword());
		}

		protected void logout() throws Exception {
			session = null;
		}

		protected NeoCoreGetQuery getGetQuery() throws Exception {
			if (session == null) {
				login();
			}
			final NeoCoreServerStandIn server = session;
			return new NeoCoreGetQuery() {
				private int count;

				public String getDataQueryResult(String data) throws Exception {
					return wrap("Query-Results", server.query(data));
				}

				public String getResultString(String queryResult) {
					return queryResult.replaceAll("^<Query-Results>|</Query-Results>$|^<Query-Results/>$", ""); //$NON-NLS-1$ //$NON-NLS-2$
				}

				public void executeQuery(OperationConfiguration conf, String query, XMLReader reader) throws Exception {
					List<String> nodes = server.query(query);
					count = nodes.size();
					reader.parse(new InputSource(new StringReader(wrap("Query-Results", nodes)))); //$NON-NLS-1$
				}

				public String getTreeOrFlatQueryResult(int queryType, String query) throws Exception {
					List<String> nodes = server.query(query);
					return nodes.isEmpty() ? null : wrap(queryType == NeoCoreConstants.TREE ? "Tree-Results" : "Flat-Results", nodes); //$NON-NLS-1$ //$NON-NLS-2$
				}

				public int getCount() {
					return count;
				}
			};
		}

		protected NeoCorePutQuery getPutQuery() throws Exception {
			throw new UnsupportedOperationException("NeoCore put operations are not part of this adapter"); //$NON-NLS-1$
		}

		/** Reading sessions hold nothing to commit or roll back. */
		public TransactionResource initTransactionResource() throws Exception {
			return new TransactionResource() {
				public void begin() {
				}

				public boolean commit() {
					return true;
				}

				public boolean rollback() {
					return true;
				}
			};
		}

		private static String wrap(String root, List<String> nodes) {
			StringBuilder xml = new StringBuilder("<").append(root).append('>');
			for (String node : nodes) {
				xml.append(node.startsWith("<") ? node : "<value>" + node.replace("&", "&amp;").replace("<", "&lt;") + "</value>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return xml.append("</").append(root).append('>').toString();
		}
	}
}
