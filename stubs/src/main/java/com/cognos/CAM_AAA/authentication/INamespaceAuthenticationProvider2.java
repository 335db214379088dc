/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

/** A namespace that logs users on and answers searches. */
public interface INamespaceAuthenticationProvider2 extends INamespace {
	IVisa logon(IBiBusHeader2 header) throws UserRecoverableException, UnrecoverableException;

	void logoff(IVisa visa, IBiBusHeader2 header);

	QueryResult search(IVisa visa, IQuery query) throws UnrecoverableException;
}
