/* Stand-in for the IBM Cognos SDK's client (bibus), which can't be had here: only the members this project calls. */
package com.cognos.developer.schemas.bibus._3;

import java.io.Serializable;

/** A property holding objects, such as the members of a role. */
public class BaseClassArrayProp implements Serializable {
	private BaseClass[] _value = new BaseClass[0];

	public BaseClass[] getValue() {
		return _value;
	}

	public void setValue(BaseClass[] value) {
		_value = value;
	}
}
