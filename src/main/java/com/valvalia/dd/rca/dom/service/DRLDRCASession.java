package com.valvalia.dd.rca.dom.service;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.drilldown.dom.persist.PersistentDRLDNodeDescriptor;
import com.caldazo.sm.drilldown.dom.persist.PersistentRPKQIDescriptor;
import com.valvalia.dd.rca.api.RankableDDSnapshot;
import com.valvalia.dd.rca.dom.common.RankedIndicatorDrilldownPath;
import com.valvalia.dd.rca.dom.persist.PersistenceManager;
import com.valvalia.dd.rca.dom.persist.PersistenceSession;
import com.valvalia.rca.spi.rank.Rankable;

/**
 * A class meant to connect to the persistance specific classes of the DRLD application, in order to gather the data
 * that is required to perform a root cause analysis
 * 
 */
public class DRLDRCASession {

	private static final CTLogger category = LoggingManager.getLogger(DRLDRCASession.class);
	
	private PersistenceSession persistSession = null;

	/**
	 * Builds the session eagerly, so a failing descriptor registration or relation lookup makes
	 * construction throw and no instance exists.
	 */
	public DRLDRCASession() throws Exception {
		initialize();
	}

	private void initialize() throws Exception {
		PersistenceManager pm = PersistenceManager.getPersistenceManager();
		
		//Register descriptors
		pm.register(new PersistentRPKQIDescriptor());
		pm.register(new PersistentDRLDNodeDescriptor());
		
		//Look up the relation between RP KQIs and drilldown nodes
		pm.lookupRelation("RP_KQI_DRLDNODE");
		// Taken only after both descriptors and the relation are registered, so the session sees
		// them.
		persistSession = pm.getPersistenceSession();
	}
	
	/**
	 * Given a root Rankable (should be RankableDDSnapshot), find all leaf nodes
	 * of the diagram.
	 */
	public Rankable[] getLeaves(Rankable root)
	{
		// Using the root predecessor nodes, collect all final leaf nodes in the predecessor tree.
		Rankable[] leaves;
		try {
			// The cast throws ClassCastException for any other Rankable; like any query failure it
			// is logged and rethrown as an Error.
			leaves = persistSession.queryLeaves((RankableDDSnapshot)root);
		} catch (Exception e) {
			category.error(e);
			throw new Error(e);
		}
		
		return leaves;
	}
	
	public RankedIndicatorDrilldownPath[] getFullPaths(Rankable[] rankables)
	{
		RankedIndicatorDrilldownPath[] paths = null;
		try
		{
			// Result is index-aligned with the input: paths[i] belongs to rankables[i]. A null
			// array throws here; an empty one yields an empty result.
			paths = new RankedIndicatorDrilldownPath[rankables.length];
			for (int i = 0; i < rankables.length; i++) {
				RankedIndicatorDrilldownPath path = persistSession.queryPath((RankableDDSnapshot)rankables[i]);
				paths[i] = path;
			}
			
		}
		catch(Exception ex)
		{
			// A failure on any element discards every path already queried.
			category.error(ex);
			throw new Error(ex);
		}
		
		return paths;
	}
		
}
