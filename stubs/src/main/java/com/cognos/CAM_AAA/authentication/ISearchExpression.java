/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

/** The object searched from (null: the namespace) and the steps from it. */
public interface ISearchExpression {
	String getObjectID();

	ISearchStep[] getSteps();
}
