/* Stand-in for the IBM Cognos SDK's client (bibus), which can't be had here: only the members this project calls. */
package com.cognos.developer.schemas.bibus._3;

import java.net.URL;
import java.rmi.RemoteException;

/** Finds the Content Manager service of a dispatcher URL. */
public class ContentManagerService_ServiceLocator {
	/**
	 * @return the Content Manager of the server at the URL: here a new in-memory one, for a server on this machine.
	 * @throws RemoteException
	 *             when no server answers at the URL.
	 */
	public ContentManagerService_PortType getContentManagerService(URL url) throws RemoteException {
		if (!"localhost".equals(url.getHost())) {
			throw new RemoteException("No Cognos server at " + url);
		}
		return new InMemoryContentManager();
	}
}
