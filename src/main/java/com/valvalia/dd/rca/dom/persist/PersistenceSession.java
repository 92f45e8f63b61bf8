/*
 * Read-only session over the drill-down table: save and rollback always throw. queryLeaves asks
 * the RCAPeer for the leaf snapshots under a root and turns each row into a RankableDDSnapshot.
 * Each snapshot's warning, violation and operator come from KQIModelCache, looked up by the row's
 * model name. queryPath wraps the peer's leaf-to-root result set in an iterator and pairs it with
 * the rank.
 */
package com.valvalia.dd.rca.dom.persist;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.lock.LockFactory;
import com.caldazo.persist.server.Server;
import com.caldazo.persist.session.SessionException;
import com.caldazo.persist.session.SyncSession;
import com.caldazo.sm.drilldown.dom.RCAConstituentValueResultIterator;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.caldazo.transaction.common.TransactionException;
import com.valvalia.dd.rca.api.RankableDDSnapshot;
import com.valvalia.dd.rca.dom.cache.KQIModelCache;
import com.valvalia.dd.rca.dom.common.RankedIndicatorDrilldownPath;
import com.valvalia.rca.spi.rank.Rankable;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersistenceSession extends SyncSession 
{

	public final static String CONFIGURATION_TYPE = "service";
	public final static String CONFIGURATION_NAME = "dom/drilldown";
	
		
	/**
	 * Fetched once in the constructor, so building the first session triggers the cache's full
	 * load and event subscription.
	 */
	private KQIModelCache modelCache = null;
    protected CTLogger logger = null;

	public PersistenceSession(LockFactory factory, Server server) throws SessionException {
		super(factory,server);
		modelCache = KQIModelCache.getInstance();
		logger = LoggingManager.getLogger(this.getClass());
	}

	public synchronized void save() throws PersistenceException, TransactionException 
	{
		throw new UnsupportedOperationException("This is a query only interface");
	}

	public synchronized void rollback()
	{
		throw new UnsupportedOperationException("This is a query only interface");
	}

	/**
	 * Column positions follow the select list in RCAPeer.findCandidateSnapshots: 1 PKUID, 2
	 * SNAPSHOTKEY, 4 MODELNAME, 6 VALUE, 16 ENDTIME, 17 STARTTIME, 19 ACCURACY. Reordering that
	 * list breaks these reads.
	 */
	public Rankable[] queryLeaves(RankableDDSnapshot root) throws PersistenceException 
	{
		
		ResultSet results = null;
		
		try 
		{
			
			results = ((RCAPeer)super.peer).findCandidateSnapshots(root.getSnapshotID());
			
			List list = new ArrayList();
								
			while (results.next()) 
			{
				String pkuid = results.getString(1);
				String id = results.getString(2);
				String name= results.getString(4);
				Date startTime = results.getTimestamp(17);
				Date endTime = results.getTimestamp(16);
				double accuracy = results.getDouble(19);
				double value = results.getDouble(6);
				// If the model is not cached, warning and violation stay 0 and the operator stays
				// null. If the model is cached but a field is null, warning falls back to 0,
				// violation to 1, and the operator code to -1.
				double warning=0;
				double violation=0;
				KqiOperatorTypes kqiOperator = null;
				KqiModelValue model = modelCache.getKqiModel(name);
				if (null != model){
					warning = (null == model.getWarningLevel()) ? 0 : model.getWarningLevel().doubleValue();
					violation = (null == model.getViolationThreshold())? 1 : model.getViolationThreshold().doubleValue();
					Integer operator = (null == model.getOperator())? -1 : model.getOperator().intValue();
					kqiOperator = KqiOperatorTypes.getOperatorType(operator);
				}
				
				RankableDDSnapshot r = new RankableDDSnapshot();
		    	r.setID(pkuid);
		    	r.setSnapshotID(id);
		    	r.setAccuracy(accuracy);
		    	r.setEndTime(endTime);
		    	r.setModelName(name);
		    	r.setSloViolation(violation);
		    	r.setSloWarning(warning);
		    	r.setStartTime(startTime);
		    	r.setValue(value);
		    	// Every leaf keeps a link back to the root it was found under.
		    	r.setRootSnapshot(root);
		    	r.setOperator(kqiOperator);
		    	
				list.add(r);
				
			}
			
			// No matching rows gives an empty array, not null.
			return (Rankable[])list.toArray(new Rankable[list.size()]);
		}
		catch (Exception ex) 
		{
			logger.error(ex);
			throw new PersistenceException(ex);
		} 
		finally 
		{
            // The statement has to be fetched before the result set is closed
            Statement statement = null;
            // If the peer query threw, results is null; each call below then fails inside its own
            // ignore block, and statement also stays null.
            try 
            {
                statement = results.getStatement();
            } 
            catch (Exception ignore) 
            {
            }

            try 
            {
                results.close();
            } 
            catch (Exception ignore) 
            {
            }
			
            try 
            {
                statement.close();
            } 
            catch (Exception ignore) 
            {
            }

		}
	}

	/**
	 * The root must be a RankableDDSnapshot; any other Rankable fails the cast and surfaces as
	 * PersistenceException. The result set is not closed here, because it stays inside the
	 * iterator of the returned path.
	 */
	public RankedIndicatorDrilldownPath queryPath
		(Rankable root) throws PersistenceException 
	{
		ResultSet results = null;
		
		try 
		{
			results = 	((RCAPeer)super.peer).findFullPathUp(((RankableDDSnapshot)root).getSnapshotID(),((RankableDDSnapshot)root).getID());
			RCAConstituentValueResultIterator iterator = new RCAConstituentValueResultIterator(results);
			
			RankedIndicatorDrilldownPath path = new RankedIndicatorDrilldownPath();
			path.setIterator(iterator);
			path.setRank(root.getRank());
			return path;
		} 
		catch (Exception e) 
		{
			throw new PersistenceException(e);
		}
			
	}

}
