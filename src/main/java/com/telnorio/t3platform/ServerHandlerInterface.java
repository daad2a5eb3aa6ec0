package com.telnorio.t3platform;

import java.util.Map;

public interface ServerHandlerInterface {
	/** answers a request message with the response message */
	Map<String,Object> handle(Map<String,Object> request);
}
