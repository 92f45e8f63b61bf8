package com.caldazo.sm.agent.blackberry.poll;

import java.util.Date;

/**
 * Request indicating that a Poll Task must be run and specifying
 * the date that the poll time must be written.
 * 
 */
public class PollDateRequest {
	//Date that the poll is to be written against
	private Date pollDate;
	
	/**
	 * Initialises the PollDateRequest with the value that should be written
	 * to the polling result files in order that all poll results for a specific
	 * date will have the same time written against them.
	 * @param pollDate - date to be written against the poll
	 */
	public PollDateRequest(Date pollDate) {
		// Holds the reference as given, so later changes to the same Date object by the caller
		// show up in this request.
		super();
		this.pollDate = pollDate;
	}

	/**
	 * Accessor method for pollDate
	 * @return - pollDate as a Date
	 */
	public Date getPollDate() {
		return this.pollDate;
	}
}
