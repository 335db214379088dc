/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

/** One step of a search: an axis and an optional predicate. */
public interface ISearchStep {
	/** The objects a step reaches. */
	enum SearchAxis {
		Self, Child
	}

	SearchAxis getAxis();

	/** @return the filter, or null for none. */
	ISearchFilter getPredicate();
}
