/* Stand-in for the IBM Cognos SDK's client (bibus), which can't be had here: only the members this project calls. */
package com.cognos.developer.schemas.bibus._3;

import java.io.Serializable;
import java.util.Objects;

/** A string property, equal to another with the same value. */
public class StringProp implements Serializable {
	private String _value;

	public StringProp() {
	}

	public StringProp(String value) {
		_value = value;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof StringProp && Objects.equals(_value, ((StringProp) other)._value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_value);
	}
}
