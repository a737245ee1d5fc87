package com.zenlatix.ds.common.spi.config;

import java.io.Serializable;

/**
 * The state of a pool: its configuration, kind (0 disabled, 1 unlimited, 2 limited), the
 * resources in use and the idle ones.
 */
public class PoolInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private PoolConf conf;
	private int type;
	private int currentLoad;
	private int passiveSize;

	public PoolConf getConf() {
		return conf;
	}

	public void setConf(PoolConf conf) {
		this.conf = conf;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCurrentLoad() {
		return currentLoad;
	}

	public void setCurrentLoad(int currentLoad) {
		this.currentLoad = currentLoad;
	}

	public int getPassiveSize() {
		return passiveSize;
	}

	public void setPassiveSize(int passiveSize) {
		this.passiveSize = passiveSize;
	}
}
