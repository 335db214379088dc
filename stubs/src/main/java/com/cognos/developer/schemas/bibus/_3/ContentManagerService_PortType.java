/* Stand-in for the IBM Cognos SDK's client (bibus), which can't be had here: only the members this project calls. */
package com.cognos.developer.schemas.bibus._3;

import java.rmi.RemoteException;

/** The Content Manager service of a Cognos server. */
public interface ContentManagerService_PortType {
	void logon(XmlEncodedXML credentials, SearchPathSingleObject[] roles) throws RemoteException;

	/** @return the objects at the search path: <code>~</code> is the logged-on account. */
	BaseClass[] query(SearchPathMultipleObject searchPath, PropEnum[] properties, Sort[] sort, QueryOptions options) throws RemoteException;

	BaseClass[] update(BaseClass[] objects, UpdateOptions options) throws RemoteException;

	/** @return the names of the deployment archives on the server. */
	String[] listArchives() throws RemoteException;

	/** @return the packages of a deployment archive. */
	BaseClass[] getDeploymentPackages(String archive) throws RemoteException;

	/**
	 * Import packages of a deployment archive into the content store.
	 * 
	 * @return the search path of the import deployment.
	 */
	String importDeployment(String name, String archive, String[] packages) throws RemoteException;
}
