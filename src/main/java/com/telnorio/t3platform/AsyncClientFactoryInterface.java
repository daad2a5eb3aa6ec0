/*
 * Creates an async client bound to a registry and serialization settings.
 */
package com.telnorio.t3platform;

import com.telnorio.t3platform.registry.Registry;

import java.util.Map;

public interface AsyncClientFactoryInterface {
	AsyncClientInterface create(Registry registry, Map<String,String> serializationMethods);
}
