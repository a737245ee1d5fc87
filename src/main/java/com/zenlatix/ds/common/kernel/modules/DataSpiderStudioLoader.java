package com.zenlatix.ds.common.kernel.modules;

public interface DataSpiderStudioLoader {
}
