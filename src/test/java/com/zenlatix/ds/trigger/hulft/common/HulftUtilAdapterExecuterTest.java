package com.zenlatix.ds.trigger.hulft.common;

import static com.zenlatix.ds.dp.modules.adapter.ScriptTestSupport.proxy;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The hulft_launch operation runs inside a transaction of the connection that the connection manager
 * hands out.
 */
class HulftUtilAdapterExecuterTest {

	@Test
	void aFailedOperationRollsTheTransactionBack() throws Exception {
		List<String> transaction = new ArrayList<String>();
		ConfigElement cmdType = proxy(PropertyConfigElement.class, (m, a) -> m.equals("getKey") ? "CMDTYPE" : null);
		ConfigElement resource = proxy(ResourceConfigElement.class, (m, a) -> m.equals("getKey") ? "hulft_connection" : null);
		DataProcessingOperationConfigElementContainer configurator = proxy(DataProcessingOperationConfigElementContainer.class,
				(m, a) -> m.equals("getGroups") ? new ParameterGroup[] { new ParameterGroup("main") }
						: m.equals("getElements") ? new ConfigElement[] { cmdType, resource }
						: m.equals("getProperties") ? new Properties() : null);
		DataProcessingOperation operation = proxy(DataProcessingOperation.class, (m, a) -> {
			if (m.equals("execute")) {
				throw new PlugInException("utlsend failed");
			}
			return null;
		});
		DataProcessingConnection connection = proxy(DataProcessingConnection.class, (m, a) -> {
			if (m.equals("beginTransaction") || m.equals("commit") || m.equals("rollback")) {
				transaction.add(m);
			}
			return m.equals("isResourceInitialized") || m.equals("commit") || m.equals("rollback") ? Boolean.TRUE
					: m.equals("createOperationConfigurator") ? configurator
					: m.equals("createOperation") ? operation : null;
		});
		HulftUtilAdapterExecuter executer = new HulftUtilAdapterExecuter(
				proxy(DataProcessingConnectionManager.class, (m, a) -> m.equals("getConnection") ? connection : null));

		Map<String, Object> input = new HashMap<String, Object>();
		input.put("REFERENCE_NAME", "hulft1");
		input.put("CMDTYPE", "1");
		assertThrows(PlugInException.class, () -> executer.execute(input));
		assertEquals(List.of("beginTransaction", "rollback"), transaction);
	}
}
