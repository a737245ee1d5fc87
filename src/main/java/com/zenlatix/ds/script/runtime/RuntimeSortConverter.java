/*
 * Builds a sort converter from the component's attributes and from a converter context backed by
 * the runtime context. It then passes the script data named by "data" under the input key
 * main_data. The context loads the file manager and session manager proxies only when the
 * converter asks for them. The sorted result is stored through setOutput.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.concurrent.ConcurrentExecutor;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.concurrent.ConcurrentExecutors;
import com.zenlatix.ds.converter.sort.SortConverter;
import com.zenlatix.ds.script.converter.ConverterConfiguration;
import com.zenlatix.ds.script.converter.ConverterContext;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Sorts the table data named by "data" with the sort converter; its settings (inputData,
 * keyConfig, keepOrder, ...) are the component's attributes. The sorted table goes to "output"
 * (or this component's result).
 */
public class RuntimeSortConverter extends RuntimeComponent {

	public RuntimeSortConverter(ProcessComponent model) {
		super(model);
	}

	@Override
	protected void execute(final RuntimeContext ctx, RuntimeScript script) throws Exception {
		SortConverter converter = new SortConverter(new ConverterConfiguration(toMap(model.getAttributes())), new ConverterContext() {
			public LoggingContext log() {
				return ctx;
			}

			public FileManager getFileManager() {
				try {
					// The interface method declares no checked exception, so a failed proxy lookup
					// is rethrown unchecked.
					return (FileManager) ctx.loadProxy(FileManager.class);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			public ConcurrentExecutor getConcurrentExecutor() {
				try {
					// Each call creates a new fork-join executor bound to the session manager
					// proxy and the runtime context.
					return ConcurrentExecutors.newForkJoinExecutor((DataSpiderSessionManager) ctx.loadProxy(DataSpiderSessionManager.class), ctx);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		// A missing "data" property makes getData return null, so main_data then maps to null.
		script.setOutput(ctx, model, converter.convert(Collections.singletonMap("main_data", script.getData(model.getProperty("data")))));
	}

	/**
	 * Nested attributes become nested maps.
	 */
	private static Map<String, Object> toMap(Attributes attributes) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String key : attributes.keySet()) {
			String value = attributes.getString(key);
			// A key without a string value becomes the map of its child attributes, converted
			// recursively.
			map.put(key, (value != null) ? value : toMap(attributes.getAttributes(key)));
		}
		return map;
	}
}
