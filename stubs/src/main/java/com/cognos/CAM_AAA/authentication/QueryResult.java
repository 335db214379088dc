/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

import java.util.ArrayList;
import java.util.List;

/** The objects a search found. */
public class QueryResult {
	private final List<IBaseClass> _objects = new ArrayList<IBaseClass>();

	public void addObject(IBaseClass object) {
		_objects.add(object);
	}

	public List<IBaseClass> getObjects() {
		return _objects;
	}
}
