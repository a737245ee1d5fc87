/*
 * Registers module components on a DataProcessingComponentManager with contexts from
 * RuntimeSupport and runs operations through createOperationComponent, init, execute and close.
 * The transpose and print-log modules are checked by their output tables and by the info messages
 * collected in logged. A module built here, whose only operation needs the TEXT property, checks
 * that init refuses empty settings. JUnit makes a new instance for each test, so logged starts
 * empty in each.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.DataProcessingException;
import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.dp.modules.adapter.printlog.PrintLogAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.transpose.TransposeConverterModuleComponent;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponent;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ModuleRuntimeTest {

	private final List<String> logged = new ArrayList<>();
	/**
	 * Info messages from the module's context and from every connection this test creates land in
	 * logged.
	 */
	private final LoggingContext log = RuntimeSupport.recordingLog(logged);

	/**
	 * The context is set first because register is handed component.getContext().
	 */
	private DataProcessingComponentManager register(String name, DataProcessingModuleComponent component) throws Exception {
		DataProcessingComponentManager mgr = new DataProcessingComponentManager();
		component.setContext(RuntimeSupport.moduleContext(name, log));
		mgr.register(name, component, component.getContext());
		return mgr;
	}

	/**
	 * init must come before execute, and close runs in the finally block even when execute throws.
	 */
	private Map run(DataProcessingComponentManager mgr, String operation, Properties props, Map input) throws Exception {
		OperationComponent op = mgr.createOperationComponent(operation, RuntimeSupport.connection(log));
		op.init(props);
		try {
			return op.execute(input);
		} finally {
			op.close();
		}
	}

	@Test
	void transposeSwapsRowsAndColumns() throws Exception {
		DataProcessingComponentManager mgr = register("transpose_converter", new TransposeConverterModuleComponent());
		assertEquals(Arrays.asList("transpose"), Arrays.asList(mgr.getOperationNames()));

		Map in = new HashMap();
		// Three rows of two columns; transposed they become two rows of three, a,c,e and b,d,f.
		in.put("main_data", RuntimeSupport.table(new String[][] { { "a", "b" }, { "c", "d" }, { "e", "f" } }));
		Map out = run(mgr, "transpose", new Properties(), in);

		assertEquals(Arrays.asList(Arrays.asList("a", "c", "e"), Arrays.asList("b", "d", "f")),
				RuntimeSupport.rows(out.get("main_data")));
	}

	@Test
	void printLogTableLogsFilteredColumnsAndPassesDataOn() throws Exception {
		DataProcessingComponentManager mgr = register("printlog_adapter", new PrintLogAdapterModuleComponent());
		Properties props = new Properties();
		// Column 2 only, so rows 1,x and 2,y are logged as [x] and [y].
		props.setProperty("prop.columnfilter", "2");

		Map in = new HashMap();
		in.put("main_data", RuntimeSupport.table(new String[][] { { "1", "x" }, { "2", "y" } }));
		Map out = run(mgr, "print_log_table", props, in);

		assertEquals(Arrays.asList("Row 1: [x]", "Row 2: [y]"), logged);
		// The output is read under output_data while the input went in under main_data; both rows
		// pass through.
		assertEquals(2, RuntimeSupport.rows(out.get("output_data")).size());

		// without a column filter, as the Studio saves the step, every column is logged
		logged.clear();
		// logged was cleared above, so only this run's lines are compared.
		run(mgr, "print_log_table", new Properties(), in);
		assertEquals(Arrays.asList("Row 1: [1,x]", "Row 2: [2,y]"), logged);
	}

	@Test
	void unknownOperationIsRefused() throws Exception {
		DataProcessingComponentManager mgr = register("transpose_converter", new TransposeConverterModuleComponent());
		// The name is refused when the operation component is created, before any init.
		assertThrows(DataProcessingException.class,
				() -> mgr.createOperationComponent("no_such_operation", RuntimeSupport.connection(log)));
	}

	@Test
	void missingRequiredPropertyIsRefused() throws Exception {
		DataProcessingComponentManager mgr = register("required_adapter", new RequiredPropertyComponent());
		// Creating the component succeeds; the required check runs only in init.
		OperationComponent op = mgr.createOperationComponent("echo", RuntimeSupport.connection(log));
		InvalidPropertyConfigurationException e = assertThrows(InvalidPropertyConfigurationException.class,
				() -> op.init(new Properties()));
		assertTrue(e.getMessage().contains("TEXT"));
	}

	/** A module whose only operation requires the property TEXT. */
	public static class RequiredPropertyComponent extends AdapterModuleComponent {
		public OperationFactory[] getOperationFactories() {
			return new OperationFactory[] { new OperationFactory() {
				public String getOperationName() {
					return "echo";
				}

				public OperationMetaData getOperationMetaData(OperationContext context) {
					return new OperationMetaData(this, context);
				}

				// TEXT is declared as a required fill-in, which makes init with empty settings
				// fail with a message naming TEXT.
				public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) {
					OperationConfigurator configurator = new OperationConfigurator(conf, context);
					Fillin text = new Fillin();
					text.setRequired(true);
					configurator.addSimpleParameter("TEXT", text);
					return configurator;
				}

				public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) {
					return new OperationIO();
				}

				public Operation createOperation(OperationConfiguration conf, OperationContext context) {
					return new Operation() {
						// Returns its input map unchanged.
						public Map execute(Map inputData) {
							return inputData;
						}

						public void destroy() {
						}
					};
				}
			} };
		}
	}
}
