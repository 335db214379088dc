/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

/** A predicate: a function (contains, startsWith, endsWith, equals) of a property and a value. */
public interface ISearchFilter {
	String getFunctionName();

	String getPropertyName();

	String getValue();
}
