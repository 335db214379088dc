/* Stand-in for the IBM Cognos SDK's client (bibus), which can't be had here: only the members this project calls. */
package com.cognos.developer.schemas.bibus._3;

import java.io.Serializable;

/** The policies of an object. */
public class PolicyArrayProp implements Serializable {
	/**
	 * Starts empty in this stub, unlike the SDK, which leaves it null.
	 */
	private Policy[] _value = new Policy[0];

	public Policy[] getValue() {
		return _value;
	}

	public void setValue(Policy[] value) {
		_value = value;
	}
}
