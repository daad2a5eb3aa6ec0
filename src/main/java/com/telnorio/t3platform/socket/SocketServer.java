/*
 * Runs a TCP server that answers one Java-serialized request map per connection with the handler's
 * response map, then closes the connection. Call configure and setHandler first. start binds the
 * socket and spawns an accept loop, and each accepted connection gets a thread of its own. stop
 * closes the server socket; the pending accept then fails and the loop ends because the socket is
 * closed. getRegistrationInfo reports the configured address and port for registering with the
 * registry server.
 */
package com.telnorio.t3platform.socket;

import com.telnorio.t3platform.ServerHandlerInterface;
import com.telnorio.t3platform.ServerInterface;
import com.telnorio.t3platform.common.LoggingConstants;
import com.telnorio.t3platform.registry.RegistryEntryInterface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/** A TCP server: one request message a connection, answered by the handler, both as Java objects. */
public class SocketServer implements ServerInterface {
	private final Logger logger = Logger.getLogger(LoggingConstants.LOGGER_NAME);
	private String address;
	private int port;
	private ServerHandlerInterface handler;
	private ServerSocket serverSocket;

	public void configure(Map<String,Object> config) {
		address = (String) config.get(RegistryEntryInterface.ADDRESS);
		// The port must arrive as a String of digits, such as "17101"; any other type fails the
		// cast.
		port = Integer.parseInt((String) config.get(RegistryEntryInterface.PORT));
	}

	public void setHandler(ServerHandlerInterface handler) {
		this.handler = handler;
	}

	public Map<String,Serializable> getRegistrationInfo() {
		Map<String,Serializable> info = new HashMap<String,Serializable>();
		info.put(RegistryEntryInterface.ADDRESS, address);
		// Stored as an Integer; RegistryEntry.getPort parses String.valueOf, so both forms read
		// back.
		info.put(RegistryEntryInterface.PORT, port);
		return info;
	}

	public void start() {
		try {
			// Backlog 50; a bind failure reaches the caller of start as UncheckedIOException,
			// before any thread starts.
			serverSocket = new ServerSocket(port, 50, InetAddress.getByName(address));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					// A separate thread per connection keeps a slow handler from blocking further
					// accepts.
					new Thread(() -> answer(socket)).start();
				} catch (IOException e) {
					// After stop, accept throws; this is logged at fine level, and the closed
					// check ends the loop.
					logger.fine("server " + port + " stops accepting: " + e.getMessage());
				}
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	private void answer(Socket socket) {
		try (Socket s = socket) {
			// The request is read before the output stream is made: the client writes first, and
			// the ObjectInputStream constructor blocks until the stream header arrives.
			Map<String,Object> request = (Map<String,Object>) new ObjectInputStream(s.getInputStream()).readObject();
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.writeObject(handler.handle(request));
			out.flush();
		} catch (Exception e) {
			// Handler exceptions land here too; the client then fails reading and SocketSyncClient
			// answers UNAVAILABLE.
			logger.warning("request not answered: " + e);
		}
	}

	public void stop() {
		try {
			// Requires start to have run, since serverSocket is null until then.
			serverSocket.close();
		} catch (IOException e) {
			logger.warning("server " + port + " does not close: " + e.getMessage());
		}
	}
}
