package com.telnorio.t3platform.socket;

import com.telnorio.t3platform.AsyncClientInterface;
import com.telnorio.t3platform.ClientHandlerInterface;
import com.telnorio.t3platform.registry.Registry;

import java.util.Map;

/** The sync client on a thread of its own; every answer, UNAVAILABLE ones too, goes to the handler. */
public class SocketAsyncClient implements AsyncClientInterface {
	private final SocketSyncClient client;
	private ClientHandlerInterface handler;

	public SocketAsyncClient(Registry registry) {
		client = new SocketSyncClient(registry);
	}

	public void configure(Map<String,Object> config) {
		client.configure(config);
	}

	public void setHandler(ClientHandlerInterface handler) {
		this.handler = handler;
	}

	public void doService(Map<String,Object> message) {
		new Thread(() -> handler.handle(client.doService(message))).start();
	}
}
