/*
 * Builds the property constraints and table parameters that describe the FTP adapter's operation
 * settings: remote path, directory options, path tables, connection timeout, date option, server
 * encoding and data connection mode. Every path table starts from one shared base, which is
 * required, labelled from message resources and capped at two rows. Columns are then added under
 * the key constants declared here, and those same keys are what readers of a table's rows look up.
 * The default timeout in milliseconds is shared with FTPAdapterResource, which passes it as the
 * fallback when reading the configured timeout.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;

import java.util.ArrayList;
import java.util.List;

public class FTPAdapterOperationFactoryUtil {

	public static final String KEY_PATH_CONFIG = "PATH_CONFIG";
	public static final String KEY_DATA_TYPE = "DATA_TYPE";
	public static final String KEY_REMOTE_PATH = "REMOTE_PATH";
	public static final String KEY_LOCAL_PATH = "LOCAL_PATH";
	public static final String KEY_PATH_BEFORE_RENAME = "PATH_BEFORE";
	public static final String KEY_PATH_AFTER_RENAME = "PATH_AFTER";
	/**
	 * 300 * 1000 gives 300000 milliseconds, five minutes, used both as the timeout field's initial
	 * value and as FTPAdapterResource's fallback.
	 */
	public static final int DEFAULT_TIMEOUT = 300 * 1000; // millisecond

	static PropertyConstraint createRemotePathNameConstraint() {
		Multi remotePathNameConstraint = new Multi();
		remotePathNameConstraint.setLabel(PropertyConstants.REMOTE_PATHNAME.toString());
		remotePathNameConstraint.setRequired(true);
		remotePathNameConstraint.setDescription("REMOTE_PATHNAME");

		return remotePathNameConstraint;
	}

	static PropertyConstraint createDirectoryOptionConstraint(boolean needIgnoreOption,
			boolean needSpecifiedOnlyOption, boolean needRecursiveOption, int defaultOption, String description) {
		DirectoryOptionConstraint directoryOptionConstraint = new DirectoryOptionConstraint(needIgnoreOption,
				needSpecifiedOnlyOption, needRecursiveOption, defaultOption, description);
		return directoryOptionConstraint;
	}

	/**
	 * With isShrinkage false the table gets three required columns (remote path, local path, data
	 * type); with true it gets only the remote path column, so code reading KEY_LOCAL_PATH or
	 * KEY_DATA_TYPE must not expect them in shrinkage tables.
	 */
	static TableParameter createPathConfigTableParameter(boolean isShrinkage) {
		TableParameter parameter = createPathConfigTableParameterBase();

		TableColumn remotePathColumn = new TableColumn(KEY_REMOTE_PATH, new Fillin());
		remotePathColumn.getConstraint().setLabel(Messages.getString("remote.path"));
		remotePathColumn.getConstraint().setRequired(true);
		parameter.addColumn(remotePathColumn);
		if (!isShrinkage) {
			TableColumn localPathColumn = new TableColumn(KEY_LOCAL_PATH, new Fillin());
			localPathColumn.getConstraint().setLabel(Messages.getString("local.path"));
			localPathColumn.getConstraint().setRequired(true);
			parameter.addColumn(localPathColumn);

			DataTypeProperty dataType = new DataTypeProperty("");
			TableColumn dataTypeColumn = new TableColumn(KEY_DATA_TYPE, dataType);
			dataTypeColumn.getConstraint().setLabel(Messages.getString("data.type"));
			dataTypeColumn.getConstraint().setRequired(true);
			parameter.addColumn(dataTypeColumn);
		}
		return parameter;
	}

	/**
	 * The rename table gets exactly two required columns, the path before and the path after, read
	 * back under KEY_PATH_BEFORE_RENAME and KEY_PATH_AFTER_RENAME.
	 */
	static TableParameter createPathConfigTableParameterForRename() {
		TableParameter parameter = createPathConfigTableParameterBase();

		TableColumn pathBeforeColumn = new TableColumn(KEY_PATH_BEFORE_RENAME, new Fillin());
		pathBeforeColumn.getConstraint().setLabel(Messages.getString("path.before.rename"));
		pathBeforeColumn.getConstraint().setRequired(true);
		parameter.addColumn(pathBeforeColumn);
		TableColumn pathAfterColumn = new TableColumn(KEY_PATH_AFTER_RENAME, new Fillin());
		pathAfterColumn.getConstraint().setLabel(Messages.getString("path.after.rename"));
		pathAfterColumn.getConstraint().setRequired(true);
		parameter.addColumn(pathAfterColumn);
		return parameter;
	}

	private static TableParameter createPathConfigTableParameterBase() {
		TableConstraint constraint = new TableConstraint();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("path.table.label"));
		constraint.setShortcut("DEFAULT_TABLE_SHORT_CUT");
		constraint.setDescription(Messages.getString("FTPAdapterUtil.path.table.description"));
		// The two-row cap applies to every path table, whichever columns are added afterwards.
		constraint.setMaxRows(2);

		return new TableParameter(KEY_PATH_CONFIG, constraint);
	}

	static PropertyConstraint createTimeOutConstraint() {
		NaturalNumberFillin timeOutFillin = new NaturalNumberFillin(true);
		timeOutFillin.setLabel(Messages.getString("label.connection.timeout"));
		timeOutFillin.setRequired(false);
		timeOutFillin.setDescription("CONNECTION_TIMEOUT_DESC");
		// The initial value is the string "300000", so an untouched field gives the same timeout
		// as the resource's fallback.
		timeOutFillin.setInitialValue(Integer.toString(DEFAULT_TIMEOUT));
		return timeOutFillin;
	}

	static PropertyConstraint createDateOptionConstraint() {
		return new DateOptionConstraint();
	}

	static PropertyConstraint createEncodingConstraint() {
		CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
		// The default charset items are filtered rather than replaced, so the remaining items keep
		// their original order.
		Item[] defaultItems = constraint.getItems();
		List<Item> newItems = new ArrayList<>();
		for (Item item : defaultItems) {
			//FTPコマンドのエンコーディング設定「UTF16」を除外。
			if (!item.getValue().startsWith("UTF-16")) {
				newItems.add(item);
			}
		}
		// The filtered array must be written back, because the loop only builds a new list and
		// leaves the constraint's own items untouched.
		constraint.setItems(newItems.toArray(new Item[newItems.size()]));
		constraint.setLabel(Messages.getString("label.encoding"));
		constraint.setRequired(true);
		constraint.setShortcut("E");
		constraint.setDescription(PropertyConstants.getDescription(PropertyConstants.ENCODING_ON_SERVER));
		return constraint;
	}

	static PropertyConstraint createDataConnectionModeConstraint() {
		return new DataConnectionModeProperty();
	}
}
