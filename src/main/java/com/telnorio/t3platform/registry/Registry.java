/*
 * Maps adaptor ids to reachable servers in a concurrent map and adds two optional hooks. The
 * lookup supporter answers ids the map lacks, which is how INDIRECT mode sends unknown recipients
 * through the registry server. The registry worker learns a message's recipients before sending,
 * as in DIRECT mode.
 */
package com.telnorio.t3platform.registry;

import com.telnorio.t3platform.adaptor.RegistryUpdator;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The servers an adaptor knows, by name. */
public class Registry {
	/**
	 * ConcurrentHashMap rejects null keys, so an entry whose id is null cannot be registered.
	 */
	private final Map<String,RegistryEntryInterface> entries = new ConcurrentHashMap<String,RegistryEntryInterface>();
	private IndirectModeLookupSupporter lookupSupporter;
	private RegistryUpdator registryWorker;

	public Registry() {
	}

	public Registry(Map<String,Map<String,Serializable>> entries) {
		for (Map.Entry<String,Map<String,Serializable>> entry : entries.entrySet()) {
			// Keyed by the outer map key, which need not match the entry's own id property.
			this.entries.put(entry.getKey(), new RegistryEntry(entry.getValue()));
		}
	}

	public void setLookupSupporter(IndirectModeLookupSupporter lookupSupporter) {
		this.lookupSupporter = lookupSupporter;
	}

	public void setRegistryWorker(RegistryUpdator registryWorker) {
		this.registryWorker = registryWorker;
	}

	public boolean register(RegistryEntryInterface supplied) {
		// An existing entry with the same id is replaced; the result is true in every case.
		entries.put(supplied.getId(), supplied);
		return true;
	}

	public boolean unregister(String adaptorID) {
		return entries.remove(adaptorID) != null;
	}

	/** before a message goes out: lets the registry worker learn its recipients */
	public void doRegistryWorks(Map<String,Object> message) {
		if (registryWorker != null) {
			registryWorker.update(message);
		}
	}

	public RegistryEntryInterface lookup(String adaptorID) {
		RegistryEntryInterface entry = entries.get(adaptorID);
		// Local entries take precedence; the supporter only covers unknown ids.
		if (entry == null && lookupSupporter != null) {
			return lookupSupporter.lookup(adaptorID);
		}
		return entry;
	}

	/** named by the adaptor's DummyRegistry; nothing here collects entries */
	public interface RegistryEntryCollector<T> {
	}
}
