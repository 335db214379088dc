/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

import java.util.Locale;

/** An object of a namespace: an account, group, role, folder or the namespace itself. */
public interface IBaseClass {
	String getObjectID();

	String getObjectClass();

	boolean getHasChildren();

	String getName(Locale locale);

	Locale[] getAvailableNameLocales();
}
