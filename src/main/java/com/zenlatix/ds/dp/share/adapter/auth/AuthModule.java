/*
 * Gives the fixed module name, and for each supported auth protocol a resource name string
 * returned by that enum constant's own getResourceName override.
 */
package com.zenlatix.ds.dp.share.adapter.auth;

public class AuthModule {
	public static String getModuleName() {
		return "auth_oauth20_adapter";
	}
	
	public enum ResourceType {
		OAUTH_2_0 {
			public String getResourceName() {
				return "auth_oauth_2_0";
			}			
		},
		OPENID_CONNECT_1_0 {
			public String getResourceName() {
				return "auth_openid_connect_1_0";
			}			
		};
		
		public abstract String getResourceName();
	}
}
