/*
 * Runs end-to-end tests over localhost sockets. They start a registry server on 17100 and one
 * shared echo adaptor once, then further adaptors, each configured from an XML file written into a
 * temporary folder. They cover serving while registered and becoming unreachable after stop, alias
 * routing, INDIRECT relaying through the registry server, repeating calls on UNAVAILABLE answers,
 * and async batches whose answers reach their own handlers.
 */
package com.telnorio.t3platform.adaptor;

import static com.telnorio.t3platform.message.ServiceResultContentOperator.SUCCESS;
import static com.telnorio.t3platform.message.ServiceResultContentOperator.UNAVAILABLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnorio.t3platform.ClientHandlerInterface;
import com.telnorio.t3platform.ServerHandlerInterface;
import com.telnorio.t3platform.example.EchoAdaptor;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3platform.message.ServiceResultContentException;
import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3platform.registry.RegistryServer;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Adaptors on ports 17101 to 17104 (ConfigureTest: 17105) of this machine, with the registry stand-in on 17100. */
public class NetworkTest {
	/**
	 * Created before the class's tests and deleted after them all.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Shared by every test and never stopped; its registration outlives each test.
	 */
	private static EchoAdaptor echo;

	/** a server on the port unless it is 0; a client in the mode, with the alias store -> echo */
	private static String config(String id, int port, String mode) throws IOException {
		// newFile fails if the file exists, so each id is configured at most once per run.
		File file = folder.newFile(id + ".xml");
		// Joined with ServerFactory, SyncClientFactory and AsyncClientFactory to name the socket
		// implementations.
		String factories = "com.telnorio.t3platform.socket.Socket";
		// Port 0 leaves out the server element, making a client-only adaptor such as "batch".
		// Every client's default registry is localhost:17100, and alias "store" points to "echo".
		Files.writeString(file.toPath(), "<adaptor><id>" + id + "</id>" + (port == 0 ? "" : "<server><core factory='"
				+ factories + "ServerFactory'><address>localhost</address><port>" + port + "</port></core></server>")
				+ "<client><sync>" + factories + "SyncClientFactory</sync><async>" + factories + "AsyncClientFactory</async>"
				+ "<mode>" + mode + "</mode><registries default='registry'><entry name='registry'><address>localhost</address>"
				+ "<port>17100</port></entry></registries><aliases><alias from='store' to='echo'/></aliases></client></adaptor>");
		return file.getPath();
	}

	private static <T extends PlatformAdaptorAbstract> T started(T adaptor) throws InterruptedException {
		adaptor.configure();
		adaptor.start();
		// Waits at most 100 × 50 ms = 5 s for a registration code.
		for (int i = 0; i < 100 && adaptor.getRegistrationCode() == null; i++) {
			Thread.sleep(50);
		}
		assertTrue(adaptor.match(adaptor.getRegistrationCode()));
		return adaptor;
	}

	private static Map<String,Object> message(PlatformAdaptorAbstract sender, String recipient, String command,
			String key, Serializable value) {
		// The value keeps its type, so the batch test's Integer job numbers come back as Integers.
		HashMap<String,Serializable> contents = new HashMap<String,Serializable>();
		contents.put(key, value);
		return MessageOperator.makeMessage(MessageOperator.MessageType.request.toString(), sender.getId(),
				new String[] {recipient}, command, "", contents);
	}

	private static String code(Map<String,Object> answer) throws ServiceResultContentException {
		// Throws if the answer contents are not a standard service result.
		return ServiceResultContentOperator.getResultCode(MessageOperator.getContents(answer));
	}

	@BeforeClass
	public static void startRegistryAndEcho() throws Exception {
		// Started first, since every config names 17100 as its registry and started() waits for
		// registration.
		RegistryServer.main(new String[] {"17100"});
		echo = started(new EchoAdaptor(config("echo", 17101, "DIRECT")));
	}

	@Test(timeout = 20000)
	public void servesWhileRegisteredAndIsForgottenWhenStopped() throws Exception {
		EchoAdaptor shop = started(new EchoAdaptor(config("shop", 17102, "DIRECT")));
		// Succeeds only while shop is registered and serving.
		assertEquals(SUCCESS, code(echo.doSyncService(message(echo, "shop", "echo", "a", "1"))));
		shop.stop();
		// Asks the registry server directly until it stops finding shop; the 20 s timeout bounds
		// this wait.
		while (SUCCESS.equals(code(echo.doSyncService(message(echo, "registry", "lookup", "id", "shop"))))) {
			Thread.sleep(50);
		}
		Map<String,Object> message = message(echo, "shop", "echo", "a", "1");
		// Even with two repeats, a stopped recipient must still yield UNAVAILABLE.
		message.put("repeatCount", 2);
		assertEquals(UNAVAILABLE, code(echo.doSyncService(message)));
	}

	@Test
	public void syncCallReachesTheAliasedRecipientWithTheCallersCode() throws Exception {
		EchoAdaptor caller = started(new EchoAdaptor(config("caller", 17103, "DIRECT")));
		Map<String,Serializable> echoed = ServiceResultContentOperator.getMapData(
				MessageOperator.getContents(caller.doSyncService(message(caller, "store", "echo", "a", "1"))));
		assertEquals("1", echoed.get("a"));
		// Besides the sent pair, the echoed contents must hold the caller's registration code.
		assertEquals(caller.getRegistrationCode(), echoed.get("registrationCode"));
		caller.stop();
	}

	@Test
	public void indirectCallGoesThroughTheRegistryServer() throws Exception {
		// Neither started nor given a server; only its INDIRECT client is used.
		EchoAdaptor client = new EchoAdaptor(config("indirect", 0, "INDIRECT"));
		client.configure();
		assertEquals(SUCCESS, code(client.doSyncService(message(client, "echo", "echo", "a", "1"))));
	}

	@Test
	public void unavailableAnswerIsSentAgainAsTheRepeatCountSays() throws Exception {
		final AtomicInteger requests = new AtomicInteger();
		// The override makes every request count once and answer UNAVAILABLE, so the counter shows
		// how often the call was sent.
		EchoAdaptor busy = started(new EchoAdaptor(config("busy", 17104, "DIRECT")) {
			public ServerHandlerInterface getServiceHandler(PlatformAdaptorAbstract pa) {
				return request -> {
					requests.incrementAndGet();
					return MessageOperator.makeResponse(request, "busy",
							ServiceResultContentOperator.makeServiceResult(UNAVAILABLE, "", null));
				};
			}
		});
		Map<String,Object> message = message(echo, "busy", "echo", "a", "1");
		message.put("repeatCount", 2);
		assertEquals(UNAVAILABLE, code(echo.doSyncService(message)));
		// the first call and repeatCount more
		assertEquals(3, requests.get());
		busy.stop();
	}

	@Test(timeout = 20000)
	public void asyncBatchHandsEveryAnswerToItsOwnHandler() throws Exception {
		// A client-only adaptor, configured but not started.
		EchoAdaptor client = new EchoAdaptor(config("batch", 0, "DIRECT"));
		client.configure();
		Object key = new Object();
		// A key with no jobs yields a future that is already done.
		assertTrue(client.doAsyncService(key).isDone());
		// "nobody" has no address, so its job's answer must come back UNAVAILABLE while the two
		// echo jobs succeed.
		String[] recipients = {"nobody", "echo", "echo"};
		Recorder[] handlers = {new Recorder() {
			public void handle(Map<String,Object> message) {
				try {
					Thread.sleep(300); // get() waits for a slow handler too
				} catch (InterruptedException e) {
				}
				super.handle(message);
			}
		}, new Recorder(), new Recorder()};
		for (int i = 0; i < recipients.length; i++) {
			// Job i goes with handler i, and the value i is boxed as an Integer.
			client.addAsyncServiceJob(key, message(client, recipients[i], "echo", "job", i), handlers[i]);
		}
		assertTrue(client.doAsyncService(key).get());
		assertEquals(UNAVAILABLE, code(handlers[0].answer));
		for (int i = 1; i < 3; i++) {
			// Each echo answer must carry its own job index, showing that answers are not swapped
			// between handlers.
			assertEquals(i, ServiceResultContentOperator.getMapData(MessageOperator.getContents(handlers[i].answer)).get("job"));
		}
	}

	/**
	 * Keeps the last answer received; handled() turns true once any answer arrives.
	 */
	private static class Recorder implements ClientHandlerInterface {
		private Map<String,Object> answer;

		public void handle(Map<String,Object> message) {
			answer = message;
		}

		public boolean handled() {
			return answer != null;
		}
	}
}
