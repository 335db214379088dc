/* Stand-in for the IBM Cognos SDK's client (bibus), which can't be had here: only the members this project calls. */
package com.cognos.developer.schemas.bibus._3;

import java.io.Serializable;

/** An object of the content store. */
public class BaseClass implements Serializable {
	private StringProp _searchPath;

	private StringProp _defaultName;

	private PolicyArrayProp _policies = new PolicyArrayProp();

	public StringProp getSearchPath() {
		return _searchPath;
	}

	public void setSearchPath(StringProp searchPath) {
		_searchPath = searchPath;
	}

	public StringProp getDefaultName() {
		return _defaultName;
	}

	public void setDefaultName(StringProp defaultName) {
		_defaultName = defaultName;
	}

	public PolicyArrayProp getPolicies() {
		return _policies;
	}

	public void setPolicies(PolicyArrayProp policies) {
		_policies = policies;
	}
}
