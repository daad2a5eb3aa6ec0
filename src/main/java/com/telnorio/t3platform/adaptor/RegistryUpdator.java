/*
 * Fills the local registry with the recipients of an outgoing message before it is sent;
 * Registry.doRegistryWorks calls update. For each recipient the registry cannot resolve, it sends
 * a sync "lookup" request to the recipient named "registry", with contents {id: recipient}. A
 * standard SUCCESS answer whose data is a map is registered as a new entry. Other outcomes leave
 * the registry unchanged.
 */
package com.telnorio.t3platform.adaptor;

import com.telnorio.t3platform.SyncClientFactoryInterface;
import com.telnorio.t3platform.common.LoggingConstants;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3platform.message.ServiceResultContentException;
import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3platform.registry.Registry;
import com.telnorio.t3platform.registry.RegistryEntry;
import com.telnorio.t3platform.registry.RegistryEntryInterface;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/** DIRECT mode: a recipient the registry does not know is looked up at the registry server and remembered. */
public class RegistryUpdator {
	private final Logger logger = Logger.getLogger(LoggingConstants.LOGGER_NAME);
	private final Registry registry;
	private final String id;
	private final SyncClientFactoryInterface syncClientFactory;
	private final Map<String,String> serializationMethods;

	public RegistryUpdator(Registry registry, String id, SyncClientFactoryInterface syncClientFactory,
			Map<String,String> serializationMethods) {
		this.registry = registry;
		this.id = id;
		this.syncClientFactory = syncClientFactory;
		this.serializationMethods = serializationMethods;
	}

	public void update(Map<String,Object> message) {
		for (String recipient : MessageOperator.getRecipients(message)) {
			// When the registry has a lookup supporter (INDIRECT mode), lookup never returns null,
			// so no lookup request is ever sent.
			if (registry.lookup(recipient) != null) {
				continue;
			}
			Map<String,Serializable> contents = new HashMap<String,Serializable>();
			contents.put(RegistryEntryInterface.ID, recipient);
			// A fresh sync client is built for each lookup, on the same registry, so the request
			// is routed by that registry's own "registry" entry.
			Map<String,Object> answer = syncClientFactory.create(registry, serializationMethods).doService(
					MessageOperator.makeMessage(MessageOperator.MessageType.request.toString(), id,
							new String[] {"registry"}, "lookup", "", contents));
			Object result = MessageOperator.getContents(answer);
			try {
				// An UNAVAILABLE or FAILURE answer, such as SocketSyncClient gives for an
				// unreachable server, is standard but not SUCCESS and is skipped without a
				// warning.
				if (ServiceResultContentOperator.isStandardServiceSuccess(result)) {
					registry.register(new RegistryEntry(ServiceResultContentOperator.getMapData(result)));
				}
			} catch (ServiceResultContentException e) {
				// Reached when the answer contents lack a string info code, or when the SUCCESS
				// data is not a map.
				logger.warning("lookup of " + recipient + " failed: " + e.getMessage());
			}
		}
	}
}
