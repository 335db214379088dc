/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

/** A namespace that Cognos configures, starts with init and ends with destroy. */
public interface INamespace extends IBaseClass {
	void init(INamespaceConfiguration configuration) throws UnrecoverableException;

	void destroy();
}
