/*
 * Sends a message and returns the answer on the calling thread.
 */
package com.telnorio.t3platform;

import java.util.Map;

public interface SyncClientInterface {
	void configure(Map<String,Object> config);
	Map<String,Object> doService(Map<String,Object> message);
}
