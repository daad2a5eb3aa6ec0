/*
 * Implements a demo adaptor whose server answers each request with a SUCCESS result carrying the
 * request's own contents, and whose client handler prints every answer it receives. The
 * constructor only stores the configuration path, so main calls configure before start or any
 * service call. With more than one argument, main addresses requests with command "echo" to
 * args[1]: one async job per key=value pair, all under one batch key, then one sync request
 * holding every pair. It prints the sync answer and waits for the batch.
 */
package com.telnorio.t3platform.example;

import com.telnorio.t3platform.ClientHandlerInterface;
import com.telnorio.t3platform.ServerHandlerInterface;
import com.telnorio.t3platform.adaptor.PlatformAdaptorAbstract;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3platform.message.ServiceResultContentOperator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The example: an adaptor that answers every request with its contents, and prints every answer it gets. */
public class EchoAdaptor extends PlatformAdaptorAbstract {
	private final String configFilePath;

	public EchoAdaptor(String configFilePath) {
		this.configFilePath = configFilePath;
	}

	public String getConfigFilePath() {
		return configFilePath;
	}

	public ServerHandlerInterface getServiceHandler(PlatformAdaptorAbstract pa) {
		// The request contents are cast to Serializable to become the result data, so contents of
		// another type fail with ClassCastException; the response goes back to the request's
		// sender with its command and transaction.
		return request -> MessageOperator.makeResponse(request, pa.getId(), ServiceResultContentOperator.makeServiceResult(
				ServiceResultContentOperator.SUCCESS, "", (Serializable) MessageOperator.getContents(request)));
	}

	public ClientHandlerInterface getClientHandler(PlatformAdaptorAbstract pa) {
		return new ClientHandlerInterface() {
			private boolean handled;

			public void handle(Map<String,Object> message) {
				System.out.println("answer: " + MessageOperator.getContents(message));
				handled = true;
			}

			public boolean handled() {
				return handled;
			}
		};
	}

	/** config: serves until stopped; config recipient key=value ...: sends the pairs to the recipient, then each pair as one async job */
	public static void main(String[] args) throws Exception {
		EchoAdaptor adaptor = new EchoAdaptor(args[0]);
		adaptor.configure();
		if (args.length == 1) {
			adaptor.start();
			return;
		}
		HashMap<String,Serializable> pairs = new HashMap<String,Serializable>();
		Object key = new Object();
		for (int i = 2; i < args.length; i++) {
			// Limit 2 keeps any later '=' in the value: "a=b=c" gives key "a" and value "b=c". An
			// argument with no '=' leaves pair[1] out of range.
			String[] pair = args[i].split("=", 2);
			// A repeated key overwrites its earlier value in the sync request but still gets its
			// own async job.
			pairs.put(pair[0], pair[1]);
			HashMap<String,Serializable> contents = new HashMap<String,Serializable>();
			contents.put(pair[0], pair[1]);
			adaptor.addAsyncServiceJob(key, request(adaptor, args[1], contents));
		}
		System.out.println("sync answer: " + MessageOperator.getContents(adaptor.doSyncService(request(adaptor, args[1], pairs))));
		adaptor.doAsyncService(key).get();
	}

	private static Map<String,Object> request(PlatformAdaptorAbstract adaptor, String recipient, Map<String,Serializable> contents) {
		return MessageOperator.makeMessage(MessageOperator.MessageType.request.toString(), adaptor.getId(),
				new String[] {recipient}, "echo", "", contents);
	}
}
