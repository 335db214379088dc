/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

/** What a namespace hands back for a logged-on user. */
public interface IVisa {
	IAccount getAccount();

	IGroup[] getGroups();

	IRole[] getRoles();

	void destroy();
}
