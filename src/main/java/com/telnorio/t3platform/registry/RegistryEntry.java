package com.telnorio.t3platform.registry;

import java.io.Serializable;
import java.util.Map;

/** An entry read from its properties: id, address and port, and whatever else they hold. */
public class RegistryEntry implements RegistryEntryInterface {
	private final Map<String,Serializable> properties;

	public RegistryEntry(Map<String,Serializable> properties) {
		this.properties = properties;
	}

	public String getId() {
		return (String) properties.get(ID);
	}

	public String getAddress() {
		return (String) properties.get(ADDRESS);
	}

	public int getPort() {
		return Integer.parseInt(String.valueOf(properties.get(PORT)));
	}

	public Map<String,Serializable> getProperties() {
		return properties;
	}
}
