package com.telnorio.t3platform.registry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** INDIRECT mode: a recipient the registry does not know is reached through the registry server, which relays. */
public class IndirectModeLookupSupporter {
	private final String address;
	private final int port;

	public IndirectModeLookupSupporter(String address, int port) {
		this.address = address;
		this.port = port;
	}

	public RegistryEntryInterface lookup(String adaptorID) {
		Map<String,Serializable> gateway = new HashMap<String,Serializable>();
		gateway.put(RegistryEntryInterface.ID, adaptorID);
		gateway.put(RegistryEntryInterface.ADDRESS, address);
		gateway.put(RegistryEntryInterface.PORT, port);
		return new RegistryEntry(gateway);
	}
}
