/*
 * Lazily builds one shared NetApi client, with a static lock so that concurrent first calls create
 * only one instance.
 */
package com.SeltaNix.seltanix.core;

public class MainFactory {
	
	protected static final Object monitor = new Object();
	
	static NetApi mNetApi = null;
	
	public static NetApi getNetService() {
		synchronized (monitor) {
			if (mNetApi == null) {
				mNetApi = new MainRetroif().getService();
			}
			return mNetApi;
		}
	}
	public MainFactory() {
		
	}
}
