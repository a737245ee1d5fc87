package com.zenlatix.ds.common.kernel.modules.server;

public interface DataSpiderAccessLogManager {
}
