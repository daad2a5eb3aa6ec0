/*
 * Creates a new unconfigured SocketServer on each call; the adaptor argument is ignored.
 */
package com.telnorio.t3platform.socket;

import com.telnorio.t3platform.ServerFactoryInterface;
import com.telnorio.t3platform.ServerInterface;
import com.telnorio.t3platform.adaptor.PlatformAdaptorAbstract;

public class SocketServerFactory implements ServerFactoryInterface {
	public ServerInterface create(PlatformAdaptorAbstract adaptor) {
		return new SocketServer();
	}
}
