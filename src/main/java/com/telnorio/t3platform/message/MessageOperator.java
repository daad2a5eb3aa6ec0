/*
 * Builds and reads messages as plain HashMaps under fixed string keys, so every layer, including
 * the Java-serialized socket transport, passes the same structure. makeMessage sets every key
 * except repeatCount, which callers add themselves, as the network tests do. makeResponse turns a
 * request's sender into the sole recipient of the reply. Readers cast without checks, so a value
 * of the wrong type fails with ClassCastException.
 */
package com.telnorio.t3platform.message;

import java.util.HashMap;
import java.util.Map;

public final class MessageOperator {
	public enum MessageType { request, response }

	private static final String TYPE = "type";
	private static final String SENDER = "sender";
	private static final String RECIPIENTS = "recipients";
	private static final String COMMAND = "command";
	private static final String TRANSACTION = "transaction";
	private static final String CONTENTS = "contents";
	private static final String REPEAT_COUNT = "repeatCount";

	private MessageOperator() {
	}

	public static Map<String,Object> makeMessage(String type, String sender, String[] recipients, String command,
			String transaction, Map<String,?> contents) {
		// A new map for every call; the contents map is stored by reference, not copied.
		Map<String,Object> message = new HashMap<String,Object>();
		message.put(TYPE, type);
		message.put(SENDER, sender);
		message.put(RECIPIENTS, recipients);
		message.put(COMMAND, command);
		message.put(TRANSACTION, transaction);
		message.put(CONTENTS, contents);
		return message;
	}

	/** the response to the request's sender, for the same command and transaction */
	public static Map<String,Object> makeResponse(Map<String,Object> request, String sender, Map<String,?> contents) {
		// A request without a sender yields recipients {null}. SocketSyncClient also passes a null
		// sender for its UNAVAILABLE answers.
		return makeMessage(MessageType.response.toString(), sender, new String[] {(String) request.get(SENDER)},
				getCommand(request), (String) request.get(TRANSACTION), contents);
	}

	public static Object getContents(Map<String,Object> message) {
		return message.get(CONTENTS);
	}

	public static String getCommand(Map<String,Object> message) {
		return (String) message.get(COMMAND);
	}

	/** the recipients, given as one String or as a String[] */
	public static String[] getRecipients(Map<String,Object> message) {
		Object recipients = message.get(RECIPIENTS);
		// A lone String becomes a one-element array; a missing key gives null.
		return recipients instanceof String ? new String[] {(String) recipients} : (String[]) recipients;
	}

	public static int getRepeatCount(Map<String,Object> message) {
		Object count = message.get(REPEAT_COUNT);
		// A missing or non-numeric count reads as 0; e.g. Integer 2 gives 2, and a Long is
		// narrowed by intValue.
		return count instanceof Number ? ((Number) count).intValue() : 0;
	}
}
