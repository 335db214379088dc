/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

import java.util.Locale;

/** What Cognos hands to a namespace at its start. */
public interface INamespaceConfiguration {
	String getID();

	String getDisplayName();

	Locale getServerLocale();

	String getInstallLocation();
}
