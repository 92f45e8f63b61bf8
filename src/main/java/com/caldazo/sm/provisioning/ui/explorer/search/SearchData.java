package com.caldazo.sm.provisioning.ui.explorer.search;

/**
 *  Value object for passing around search data.
 *
 */
public class SearchData
{

	/** Term to search for */
	private String searchTerm = null;
	
	/** Highlight all results on screen? */
	private boolean checkHighLighted = false;
	
	/** Match case? */
	private boolean checkMatchCase = false;
	
	/** Whole word matching? */
	private boolean checkWholeWord = false;
	
	/** Search forward through tree? */
	private boolean forwardDirection = true;

	/**
	 *  Set the search term.
	 *  @param searchTerm The search term.
	 */
	public void setSearchTerm(String searchTerm)
	{
		this.searchTerm = searchTerm;
	}

	/**
	 *  Get the search term.
	 *  @return The search term.
	 */
	public String getSearchTerm()
	{
		// May be null until a dialog fills it in; callers test for null and for length zero before
		// searching.
		return this.searchTerm;
	}

	/**
	 *  Set whether highlighting is enabled.
	 *  @param checkHighLighted Whether selected.
	 */
	public void setCheckHighLighted(boolean checkHighLighted)
	{
		this.checkHighLighted = checkHighLighted;
	}

	/**
	 *  Get whether highlighting is enabled.
	 *  @return Whether selected.
	 */
	public boolean getCheckHighLighted()
	{
		return this.checkHighLighted;
	}
	
	/**
	 *  Get whether highlighting is enabled.
	 *  @return Whether selected.
	 */
	public boolean isCheckHighLighted()
	{
		return this.checkHighLighted;
	}

	/**
	 *  Set whether case matching is enabled.
	 *  @param checkMatchCase Whether selected.
	 */
	public void setCheckMatchCase(boolean checkMatchCase)
	{
		this.checkMatchCase = checkMatchCase;
	}
	
	/**
	 *  Get whether case matching is enabled.
	 *  @return Whether selected.
	 */
	public boolean getCheckMatchCase()
	{
		return this.checkMatchCase;
	}

	/**
	 *  Get whether case matching is enabled.
	 *  @return Whether selected.
	 */	
	public boolean isCheckMatchCase()
	{
		return this.checkMatchCase;
	}

	/**
	 *  Set whether whole word matching is enabled.
	 *  @param checkWholeWord Whether selected.
	 */
	public void setCheckWholeWord(boolean checkWholeWord)
	{
		this.checkWholeWord = checkWholeWord;
	}
	
	/**
	 *  Get whether whole word matching is enabled.
	 *  @return Whether selected.
	 */
	public boolean getCheckWholeWord()
	{
		return this.checkWholeWord;
	}

	/**
	 *  Get whether whole word matching is enabled.
	 *  @return Whether selected.
	 */
	public boolean isCheckWholeWord()
	{
		return this.checkWholeWord;
	}
	
	/**
	 *  Set whether forward or backward search selected.
	 *  @param forwardDirection Whether selected.
	 */
	public void setSearchForwardDirection(boolean forwardDirection)
	{
		// Defaults to true, and SearchDialog only overwrites it when it shows direction buttons,
		// so data from the single-constructor dialog always searches forward.
		this.forwardDirection = forwardDirection;
	}
	
	/**
	 *  Get whether forward or backward search selected.
	 *  @return Whether selected.
	 */
	public boolean getSearchForwardDirection()
	{
		return forwardDirection;
	}

	/**
	 *  Get whether forward or backward search selected.
	 *  @return Whether selected.
	 */
	public boolean isSearchForwardDirection()
	{
		return forwardDirection;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		// A null argument or any non-SearchData fails before the cast, so equals never throws; a
		// subclass instance still passes the instanceof test.
		if( obj==null || !(obj instanceof SearchData) )
			return(false);
		
		if(obj==this)
			return true;
			
		SearchData searchObj = (SearchData)obj;
		
		// Terms are compared only when both are non-null: a null term equals any term, and terms
		// differing only in case count as equal even when case matching is on.
		if(searchTerm!=null && searchObj.searchTerm != null)
			if(searchTerm.compareToIgnoreCase(searchObj.searchTerm)!=0)
				return false;
			
		// All four flags must agree, so changing only the direction or a checkbox makes the data
		// unequal and restarts the "find next" cycle in SearchTree.
		if(checkHighLighted != searchObj.checkHighLighted)
			return false;
			
		if(checkMatchCase != searchObj.checkMatchCase)
			return false;
			
		if(checkWholeWord != searchObj.checkWholeWord)
			return false;
			
		if(forwardDirection != searchObj.forwardDirection)
			return false;
			
		return true;
	}
}
