package com.telnorio.t3platform;

import java.util.Map;

public interface AsyncClientInterface {
	void configure(Map<String,Object> config);
	void setHandler(ClientHandlerInterface handler);
	/** sends the message and hands the answer to the handler */
	void doService(Map<String,Object> message);
}
