package com.zenlatix.ds.common.spi.config;

public class PoolConf {
}
