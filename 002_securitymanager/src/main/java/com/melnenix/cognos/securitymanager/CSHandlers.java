package com.melnenix.cognos.securitymanager;

import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.SearchPathMultipleObject;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.cognos.developer.schemas.bibus._3.UpdateOptions;

import java.rmi.RemoteException;

/**
 * Queries and updates objects of the content store.
 */
public class CSHandlers {

	/**
	 * Only these properties are requested, so other properties of the returned objects are not
	 * filled in.
	 */
	private static final PropEnum[] DEFAULT_PROPERTIES = { PropEnum.defaultName, PropEnum.searchPath };

	/**
	 * @return the objects at the search path, with their name and search path.
	 */
	public BaseClass[] queryObjectInCS(final CRNConnect connection, final String searchPath) throws RemoteException {
		return queryObjectInCS(connection, searchPath, DEFAULT_PROPERTIES);
	}

	/**
	 * @return the objects at the search path, with the given properties.
	 */
	public BaseClass[] queryObjectInCS(final CRNConnect connection, final String searchPath, final PropEnum[] properties)
			throws RemoteException {
		// An empty Sort array leaves the order to the server. The connection must have been made,
		// or getCMService returns null and this throws NullPointerException.
		return connection.getCMService().query(new SearchPathMultipleObject(searchPath), properties, new Sort[0], new QueryOptions());
	}

	/**
	 * Save the objects to the content store.
	 */
	public BaseClass[] updateObjectInCS(final CRNConnect connection, final BaseClass[] objects) throws RemoteException {
		// Returns the objects as the server gives them back after saving.
		return connection.getCMService().update(objects, new UpdateOptions());
	}
}
