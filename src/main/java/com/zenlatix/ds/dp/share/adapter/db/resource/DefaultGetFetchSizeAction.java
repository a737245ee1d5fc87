/*
 * Supplies a statement fetch size read once at construction from META-INF/resource.properties
 * through the context's class loader, falling back to a given default and then to -1. The
 * protected constructor opens the resource, hands parsing to initFetchSize, logs bad numbers and
 * closes the stream; run just returns the stored value.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * ResultSet#next 1 회당 fetching size 를 제공한다. default 값은 -1. 즉, resultset 의 fetching 회수 설정값은
 * jdbc driver 의 default 값을 따르게 된다.
 * <br>
 * fetching size 는 기본적으로 <code>META-INF/resource.properties</code> 설정 파일에서 제공되는 값을 사용한다.
 *
 *
 */
public class DefaultGetFetchSizeAction implements Actions.GetFetchSize {
	private static final String KEY_STATEMENT_FETCH_SIZE = "statement.fetchsize";
	/**
	 * Stays -1 for the no-arg constructor, a null context, or a parse failure before any
	 * assignment.
	 */
	private int fetchSize = -1;
	public DefaultGetFetchSizeAction() {
		
	}
	
	protected DefaultGetFetchSizeAction(DataProcessingModuleContext context, String defaultFetchSize) {
		if(context == null) {
			return;
		}
		InputStream in = null;
		try {
			in = context.getClassLoader().getResourceAsStream("META-INF/resource.properties");
			
			initFetchSize(in, defaultFetchSize);
		} catch (NumberFormatException ne) {
			// A malformed number is only logged, so the constructor still completes.
			context.log().warn(Messages.getString("DefaultGetFetchSizeAction.log.message.get.fetchsize.failure"), ne);
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					context.log().warn(Messages.getString("DefaultGetFetchSizeAction.log.message.close.inputstream.failure"), e);
				}
			}
		}
	}
	
	private void initFetchSize(InputStream in, String defaultFetchSize) throws NumberFormatException {
		Properties props = new Properties();
		String val = defaultFetchSize;
		if(in != null) {
			try {
				props.load(new BufferedInputStream(in));
			
			} catch (IOException e) {
				fetchSize = Integer.parseInt(defaultFetchSize);
			}
			// A missing key falls back to the default, e.g. default "100" gives 100.
			val = props.getProperty(KEY_STATEMENT_FETCH_SIZE, defaultFetchSize);
		}
			
		// No file and a null default leave val null, giving -1.
		fetchSize = val == null ? -1 : Integer.parseInt(val);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int run() throws Exception {
		
		return fetchSize;
	}
}
