package com.telnorio.t3platform.socket;

import com.telnorio.t3platform.SyncClientFactoryInterface;
import com.telnorio.t3platform.SyncClientInterface;
import com.telnorio.t3platform.registry.Registry;

import java.util.Map;

/** Messages go as Java objects, whatever serialization methods are configured. */
public class SocketSyncClientFactory implements SyncClientFactoryInterface {
	public SyncClientInterface create(Registry registry, Map<String,String> serializationMethods) {
		return new SocketSyncClient(registry);
	}
}
