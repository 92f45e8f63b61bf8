/*
 * Counts the clause elements of one SLA version in two passes, over getClauseElements(0) and then
 * getClauseElements(1), grouping them by the column name SlaVersionFactory builds from each
 * element's resources. Each element adds to its ResourceStat and to version-wide totals. The
 * constructor runs compute() once, so the getters are filled as soon as the object exists.
 */
package com.caldazo.sm.gui.monitor.detail.stat;

import com.caldazo.sm.gui.cache.monitor.ClauseElementList;
import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.cache.monitor.SlaVersionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContractStat {
	private SlaVersion contract = null;

	private int nbKqi = 0;

	private int nbViolation = 0;

	private int nbWarning = 0;

	private int nbAggregate = 0;

	private int nbIndividual = 0;

	private List resourceStat = null;
	private long lastUpdate = 0;

	public ContractStat(SlaVersion contract) {
		super();
		this.contract = contract;
		compute();
	}

	/**
	 * Compute statistiques
	 */
	public void compute() {
		ClauseElementList ct = contract.getClauseElementList();
		Map kqis = ct.getClauseElements(0);
		Iterator values = kqis.values().iterator(); // agregate
		SlaClauseElement value = null;
		// access finds the ResourceStat for a column name, so elements that share one, from either
		// pass, add to a single entry; result holds the same entries in first-seen order.
		Map access = new HashMap();
		List result = new ArrayList();
		ResourceStat resource = null;
		int total = 0;
		int warning = 0;
		int violation = 0;
		int agg = 0;
		int ind = 0;
		int state = 0;
		long lastUpdated = 0;

		while (values.hasNext()) {
			agg++;
			value = (SlaClauseElement) values.next();
			state = value.getState();

			String[] names = value.getResources();
			String name = SlaVersionFactory.getResourceColumnName(names);
			resource = (ResourceStat) access.get(name);
			// lastUpdated keeps the largest version number across both passes and stays 0 when
			// none is larger, which ContractTablePanel reads as nothing to show.
			if (lastUpdated < value.getVersionNumber()) {
				lastUpdated = value.getVersionNumber();
			}
			if (resource == null) {
				resource = new ResourceStat(names);
				access.put(name, resource);
				result.add(resource);
			}

			// state 1: violation, state 4: warning
			switch (state) {
			case 1:
				resource.incrementViolation();
				violation++;
				break;
			case 4:
				resource.incrementWarning();
				warning++;
				break;
			}
			// Every element raises its resource total whatever its state, so states other than 1
			// and 4 count only there: states 1, 4 and 2 on one resource give violation 1, warning
			// 1, total 3.
			resource.incrementTotal();
			total++;
		}

		kqis = ct.getClauseElements(1);
		values = kqis.values().iterator(); // individual
		while (values.hasNext()) {
			ind++;
			value = (SlaClauseElement) values.next();
			state = value.getState();
			String[] names = value.getResources();
			String name = SlaVersionFactory.getResourceColumnName(names);

			resource = (ResourceStat) access.get(name);
			if (lastUpdated < value.getVersionNumber()) {
				lastUpdated = value.getVersionNumber();
			}
			if (resource == null) {
				resource = new ResourceStat(names);
				access.put(name, resource);
				result.add(resource);
			}

			switch (state) {
			case 1:
				resource.incrementViolation();
				violation++;
				break;
			case 4:
				resource.incrementWarning();
				warning++;
				break;
			}
			resource.incrementTotal();
			total++;
		}
		// Results go from locals starting at zero into the fields only after both passes, so a
		// second compute() replaces earlier counts rather than adding to them; nbKqi always equals
		// nbAggregate plus nbIndividual.
		this.lastUpdate = lastUpdated;
		this.resourceStat = result;
		this.nbKqi = total;
		this.nbViolation = violation;
		this.nbWarning = warning;
		this.nbAggregate = agg;
		this.nbIndividual = ind;

	}

	/**
	 * @return Returns the resourceStat.
	 */
	public List getResourceStat() {
		return resourceStat;
	}

	/**
	 * @return Returns the contract.
	 */
	public SlaVersion getContract() {
		return contract;
	}

	/**
	 * @return Returns the nb of KQI
	 */
	public int getKQITotal() {
		return nbKqi;
	}
	/**
	 * @return Returns the nb of Aggregate KQI
	 */
	public int getAggregate() {
		return nbAggregate;
	}
	/**
	 * @return Returns the nb of individual KQI
	 */
	public int getIndividual() {
		return nbIndividual;
	}
	/**
	 * @return Returns the nb of warning kqi
	 */
	public int getWarning() {
		return nbWarning;
	}
	/**
	 * @return Returns the nb of violation kqi
	 */
	public int getViolation() {
		return nbViolation;
	}

	/**
	 * @return last updated date
	 */
	public long getLastUpdated() {
		return lastUpdate;
	}
}
