package com.melnenix.cognos.securitymanager;

import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.SearchPathSingleObject;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The deployment archives of the Cognos server.
 */
public class Deployment {

	/**
	 * @return the names of the deployment archives on the server.
	 */
	public String[] getListOfArchives(final CRNConnect connection) throws RemoteException {
		return connection.getCMService().listArchives();
	}

	/**
	 * @return the packages of a deployment archive, by name; empty when the archive can't be read.
	 */
	public Map<String, SearchPathSingleObject> getPubFolderContent(final String archive, final CRNConnect connection) {
		// A TreeMap keeps the packages sorted by name. When two packages share a name, the last
		// one wins.
		final Map<String, SearchPathSingleObject> packages = new TreeMap<String, SearchPathSingleObject>();
		try {
			for (final BaseClass pack : connection.getCMService().getDeploymentPackages(archive)) {
				packages.put(pack.getDefaultName().getValue(), new SearchPathSingleObject(pack.getSearchPath().getValue()));
			}
		} catch (final RemoteException e) {
			System.err.println(e.getMessage());
		}
		return packages;
	}
}
