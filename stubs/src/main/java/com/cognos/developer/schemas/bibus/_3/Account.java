/* Stand-in for the IBM Cognos SDK's client (bibus), which can't be had here: only the members this project calls. */
package com.cognos.developer.schemas.bibus._3;

/** A user account. */
public class Account extends BaseClass {
	private StringProp _userName;

	public StringProp getUserName() {
		return _userName;
	}

	public void setUserName(StringProp userName) {
		_userName = userName;
	}
}
