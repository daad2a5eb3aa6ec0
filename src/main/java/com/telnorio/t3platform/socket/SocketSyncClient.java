package com.telnorio.t3platform.socket;

import com.telnorio.t3platform.SyncClientInterface;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3platform.registry.Registry;
import com.telnorio.t3platform.registry.RegistryEntryInterface;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Map;

/**
 * Sends a message to the first of its recipients that the registry finds and gives back the answer;
 * an unknown or unreachable recipient gives an answer with result code UNAVAILABLE.
 */
public class SocketSyncClient implements SyncClientInterface {
	private final Registry registry;

	public SocketSyncClient(Registry registry) {
		this.registry = registry;
	}

	public void configure(Map<String,Object> config) {
		// nothing to set: the registry gives every recipient's address
	}

	@SuppressWarnings("unchecked")
	public Map<String,Object> doService(Map<String,Object> message) {
		String[] recipients = MessageOperator.getRecipients(message);
		for (String recipient : recipients) {
			RegistryEntryInterface entry = registry.lookup(recipient);
			if (entry == null) {
				continue;
			}
			try (Socket socket = new Socket(entry.getAddress(), entry.getPort())) {
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				out.writeObject(message);
				out.flush();
				return (Map<String,Object>) new ObjectInputStream(socket.getInputStream()).readObject();
			} catch (Exception e) {
				return unavailable(message, recipient + " is unreachable: " + e);
			}
		}
		return unavailable(message, "no address for " + String.join(", ", recipients));
	}

	private static Map<String,Object> unavailable(Map<String,Object> message, String reason) {
		return MessageOperator.makeResponse(message, null,
				ServiceResultContentOperator.makeServiceResult(ServiceResultContentOperator.UNAVAILABLE, reason, null));
	}
}
