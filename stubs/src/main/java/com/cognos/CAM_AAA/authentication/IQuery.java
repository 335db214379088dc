/* Stand-in for IBM Cognos's CAM_AAA authentication API, which can't be had here: only the members this project calls. */
package com.cognos.CAM_AAA.authentication;

/** A search: one expression, its options and its sort. */
public interface IQuery {
	ISearchExpression getSearchExpression();

	IQueryOption getQueryOption();

	/** @return the sort properties, or null for no sort. */
	ISortProperty[] getSortProperties();
}
