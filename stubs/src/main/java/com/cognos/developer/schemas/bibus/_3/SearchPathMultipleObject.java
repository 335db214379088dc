/* Stand-in for the IBM Cognos SDK's client (bibus), which can't be had here: only the members this project calls. */
package com.cognos.developer.schemas.bibus._3;

/** A value of the SDK: SearchPathMultipleObject. */
public class SearchPathMultipleObject {
	private final String _value;

	public SearchPathMultipleObject(String value) {
		_value = value;
	}

	public String getValue() {
		return _value;
	}
}
