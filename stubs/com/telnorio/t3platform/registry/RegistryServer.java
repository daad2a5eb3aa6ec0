/*
 * Stand-in for the platform's registry server, which can't be had: remembers the adaptors that
 * register, answers lookups, and relays any other message to its first recipient (the gateway of
 * INDIRECT mode), through the library's own socket server and sync client. Its argument is its port.
 */
package com.telnorio.t3platform.registry;

import com.telnorio.t3platform.ServerHandlerInterface;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3platform.socket.SocketServer;
import com.telnorio.t3platform.socket.SocketSyncClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RegistryServer implements ServerHandlerInterface {
	private final Registry adaptors = new Registry();
	private final SocketSyncClient relay = new SocketSyncClient(adaptors);

	public static void main(String[] args) {
		Map<String,Object> config = new HashMap<String,Object>();
		config.put(RegistryEntryInterface.ADDRESS, "localhost");
		config.put(RegistryEntryInterface.PORT, args[0]);
		SocketServer server = new SocketServer();
		server.configure(config);
		server.setHandler(new RegistryServer());
		server.start();
	}

	@SuppressWarnings("unchecked")
	public Map<String,Object> handle(Map<String,Object> request) {
		String command = MessageOperator.getCommand(request);
		Map<String,Serializable> contents = (Map<String,Serializable>) MessageOperator.getContents(request);
		if ("register".equals(command)) {
			adaptors.register(new RegistryEntry(contents));
			HashMap<String,Serializable> data = new HashMap<String,Serializable>();
			data.put("registrationCode", UUID.randomUUID().toString());
			return answer(request, ServiceResultContentOperator.SUCCESS, data);
		}
		if ("unregister".equals(command)) {
			adaptors.unregister((String) contents.get(RegistryEntryInterface.ID));
			return answer(request, ServiceResultContentOperator.SUCCESS, null);
		}
		if ("lookup".equals(command)) {
			RegistryEntryInterface entry = adaptors.lookup((String) contents.get(RegistryEntryInterface.ID));
			return entry == null ? answer(request, ServiceResultContentOperator.FAILURE, null)
					: answer(request, ServiceResultContentOperator.SUCCESS, (Serializable) entry.getProperties());
		}
		return relay.doService(request);
	}

	private static Map<String,Object> answer(Map<String,Object> request, String code, Serializable data) {
		return MessageOperator.makeResponse(request, "registry", ServiceResultContentOperator.makeServiceResult(code, "", data));
	}
}
