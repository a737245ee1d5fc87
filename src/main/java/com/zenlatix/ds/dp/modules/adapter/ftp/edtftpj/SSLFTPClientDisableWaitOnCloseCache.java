/*
 * Keeps one boolean flag under the key KEY_SSL_DISABLE_WAIT_FTPS_CLOSE_NOTIFY_CACHE in one of
 * three stores, chosen by which nested class the caller builds: the operation's runtime
 * configuration, a configurator parameter, or a plain field that lives only as long as the
 * instance. All three share the same get/set pair, so the SSL client can read and update the flag
 * without knowing where it is kept. Only the operation-backed variant writes through on every set.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.script.runtime.RuntimeContext;

import java.util.Optional;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

/**
 * ClassName : SSLFTPClientDisableWaitOnCloseCache<br/>
 * Purpose&nbsp;&nbsp;: DISABLE_WAIT_ON_CLOSE flag cache on ftpj.<br/>
 * Interface : KEY_SSL_DISABLE_WAIT_FTPS_CLOSE_NOTIFY_CACHE. If set you to
 * true, leave DISABLE_WAIT_ON_CLOSE on the ftpj client. If set you to false,
 * leave DISABLE_WAIT_ON_CLOSE off.<br/>
 */
interface SSLFTPClientDisableWaitOnCloseCache {

	boolean get();

	void set(boolean value);

	class ForOperation implements SSLFTPClientDisableWaitOnCloseCache {

		private final String referenceName;
		private final OperationContext context;

		private String executionType;
		private Configuration conf;

		/**
		 * Loading in the constructor means conf is ready before any get or set, and a null
		 * referenceName fails at once.
		 */
		ForOperation(String referenceName, OperationContext context) throws Exception {
			Assert.notNull(referenceName, "referenceName");
			this.referenceName = referenceName;
			this.context = context;
			load();
		}

		@Override
		public boolean get() {
			return conf.getValue("KEY_SSL_DISABLE_WAIT_FTPS_CLOSE_NOTIFY_CACHE")
					.toBoolean();
		}

		@Override
		public void set(boolean value) {
			conf.setValue(
					"KEY_SSL_DISABLE_WAIT_FTPS_CLOSE_NOTIFY_CACHE", Boolean.toString(value));
			store();
		}

		private void load() throws Exception {
			RuntimeContext runtimeContext = OperationTimeConfigurateUtil.getRuntimeContext(context);
			executionType = OperationTimeConfigurateUtil.getExecutionType(runtimeContext);		
			// When the runtime allows type switching, this listener lets the configuration lookup
			// replace executionType, so a later store writes under the switched type instead of
			// the one read here.
			Optional<Consumer<String>> typeSwitchListener = //
					OperationTimeConfigurateUtil.getEnableTypeSwitch(runtimeContext)
						? Optional.of(switched -> this.executionType = switched)
						: Optional.empty();
			conf = OperationTimeConfigurateUtil.getConfiguration(
					context, referenceName, executionType, typeSwitchListener);
		}

		/**
		 * A failed update is logged as a warning and swallowed, so set never throws even when the
		 * value was not persisted; conf in memory still holds the new value.
		 */
		private void store() {
			try {
				OperationTimeConfigurateUtil.updateConfiguration(context, referenceName, executionType, conf);
				context.log().finest(
						() -> Messages.getString(
								"SSLFTPClientDisableWaitOnCloseCache.updated",
								referenceName, executionType));
			} catch (Exception e) {
				context.log().warn(
						() -> Messages.getString(
								"SSLFTPClientDisableWaitOnCloseCache.update.failed",
								referenceName, executionType));
			}
		}
	}

	class ForConfigurator implements SSLFTPClientDisableWaitOnCloseCache {

		private final SimpleParameter parameter;

		ForConfigurator(ResourceConfigurator configurator) {
			this.parameter = (SimpleParameter) configurator
					.getParameter("KEY_SSL_DISABLE_WAIT_FTPS_CLOSE_NOTIFY_CACHE");
		}

		/**
		 * A pending new value wins over the current one; for example, new "true" with current
		 * "false" gives true. An empty new value falls back to the current one, and
		 * Boolean.parseBoolean gives false for null or any text other than "true" in any case.
		 */
		@Override
		public boolean get() {
			String newValue = parameter.getNewValue();
			if (StringUtils.isNotEmpty(newValue)) {
				return Boolean.parseBoolean(newValue);
			}
			return Boolean.parseBoolean(parameter.getCurrentValue());
		}

		@Override
		public void set(boolean value) {
			// Only the new value changes, so get sees it while the current value stays as it was.
			this.parameter.setNewValue(Boolean.toString(value));
		}
	}

	class ForTemporarily implements SSLFTPClientDisableWaitOnCloseCache {

		private final LoggingContext log;
		/**
		 * Starts false, so get returns false until set is called.
		 */
		private boolean value;

		ForTemporarily(LoggingContext log) {
			this.log = log;
			log.debug(() -> "KEY_SSL_DISABLE_WAIT_FTPS_CLOSE_NOTIFY_CACHE"
					+ " will not be stored.");
		}

		@Override
		public boolean get() {
			log.debug(
					() -> "get SSLFTPClientDisableWaitOnCloseCache.ForTemporarily=" + value);
			return value;
		}

		@Override
		public void set(boolean value) {
			log.debug(
					() -> "set SSLFTPClientDisableWaitOnCloseCache.ForTemporarily=" + value);
			this.value = value;
		}
	}

}
