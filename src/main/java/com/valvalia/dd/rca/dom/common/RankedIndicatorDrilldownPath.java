/*
 * Serializable holder that pairs a Rank with an EntityValueIterator over drill-down rows.
 * PersistenceSession.queryPath fills both through the setters, and each field stays null until it
 * is set.
 */
package com.valvalia.dd.rca.dom.common;

import com.caldazo.om.common.EntityValueIterator;
import com.valvalia.rca.spi.rank.Rank;

import java.io.Serializable;

public class RankedIndicatorDrilldownPath implements Serializable {

	private EntityValueIterator iterator = null;
	private Rank rank = null;
	
	public RankedIndicatorDrilldownPath()
	{	
	}
	public Rank getRank() {
		return rank;
	}
	public void setRank(Rank rank) {
		this.rank = rank;
	}
	public EntityValueIterator getIterator() {
		return iterator;
	}
	public void setIterator(EntityValueIterator iterator) {
		this.iterator = iterator;
	}
	
}
