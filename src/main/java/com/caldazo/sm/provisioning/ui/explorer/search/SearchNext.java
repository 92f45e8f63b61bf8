package com.caldazo.sm.provisioning.ui.explorer.search;

/**
 *  Callback interface for implementing search strategies.
 *
 */
public interface SearchNext
{
	/**
	 *  Search next entry at same level.
	 *  @param data Search data object.
	 */
	void searchNext(SearchData data);
}
