package com.telnorio.t3platform.socket;

import com.telnorio.t3platform.AsyncClientFactoryInterface;
import com.telnorio.t3platform.AsyncClientInterface;
import com.telnorio.t3platform.registry.Registry;

import java.util.Map;

/** Messages go as Java objects, whatever serialization methods are configured. */
public class SocketAsyncClientFactory implements AsyncClientFactoryInterface {
	public AsyncClientInterface create(Registry registry, Map<String,String> serializationMethods) {
		return new SocketAsyncClient(registry);
	}
}
