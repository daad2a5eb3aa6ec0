package com.telnorio.t3platform.registry;

import java.io.Serializable;
import java.util.Map;

/** One server that messages can be sent to. */
public interface RegistryEntryInterface {
	enum EntryType { External }

	String ID = "id";
	String ADDRESS = "address";
	String PORT = "port";

	String getId();
	String getAddress();
	int getPort();
	Map<String,Serializable> getProperties();
}
