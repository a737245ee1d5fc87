package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;

import java.util.Properties;

/**
 * ポート番号を設定します.
 * 
 */
class PortNumberProperty extends NaturalNumberFillin {

	private static final long serialVersionUID = 2744836067213966180L;

	/** FTPのデフォルトポート値。 */
	private static final String DEFAULT = "21";

	PortNumberProperty() {
		super(true);
		setLabel(Messages.getString("label.port.number"));
		setRequired(false);
		setDescription(PropertyConstants.getDescription(PropertyConstants.PORT_NUMBER));
		setInitialValue(DEFAULT);
		setMaxValue(65535.0);
	}

	static int getValue(final Properties props) throws Exception {
		Assert.notNull(props, "props");

		// A missing property falls back to 21. An empty or non-numeric value makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(props.getProperty(PropertyConstants.PORT_NUMBER.toString(), DEFAULT));
	}

}
