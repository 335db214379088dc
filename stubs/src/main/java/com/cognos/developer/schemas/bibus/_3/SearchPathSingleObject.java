/* Stand-in for the IBM Cognos SDK's client (bibus), which can't be had here: only the members this project calls. */
package com.cognos.developer.schemas.bibus._3;

/** A value of the SDK: SearchPathSingleObject. */
public class SearchPathSingleObject {
	private final String _value;

	public SearchPathSingleObject(String value) {
		_value = value;
	}

	public String getValue() {
		return _value;
	}
}
