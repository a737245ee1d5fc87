/*
 * Lists the global resources that transfer history is matched against. Inside doAsRoot it fetches
 * every global resource and keeps those whose resource name equals the connection literal. It
 * drops any resource whose module name equals the excluded adapter literal. The class holds only
 * static helpers, and its private constructor blocks instantiation.
 */
package com.zenlatix.ds.trigger.hulftscript;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.config.GlobalResource;

import java.util.ArrayList;
import java.util.List;

/**
 * HULFTトリガにおける共通のユーティリティ
 */
public class HulftScriptTriggerUtils {
	public static List<GlobalResource> getHulftGlobalResourceList(final DataSpiderSessionManager dssm, final DataProcessingConnectionManager dpcMgr) throws Exception {
		// The filtered list is built inside the action and returned through its Object result,
		// hence the unchecked cast.
		List<GlobalResource> list = (List<GlobalResource>)dssm.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				GlobalResource[] results = dpcMgr.getGlobalResources();
				List<GlobalResource> list = new ArrayList();
				for (GlobalResource resource : results) {
					// HULFTアダプタのリソースのみを抽出する
					if (isHulftConnection(resource)) {
						// HULFT7に接続するリソースはリストから除外
						if(!isConnectingToHulft7(resource)) {
							list.add(resource);
						}
					}
				}
				return list;
			}
		});
		return list;
	}
	
	/**
	 * Matches on the resource name only; the module name is checked separately by
	 * isConnectingToHulft7.
	 */
	private static boolean isHulftConnection(GlobalResource globalResource) {	
		return "hulft_connection".equals(globalResource.getResourceName());
	}
	
    private static boolean isConnectingToHulft7(GlobalResource globalResource) {
        return "hulft7_adapter".equals(globalResource.getModuleName());
    }

	private HulftScriptTriggerUtils() {
	}
}
