/*
 * Stores and reads global schedules through named stored procedures on one procedural database
 * session. The constructor opens the session from an XML configuration and derives a service id
 * that both stored-procedure calls receive as application context. insertGlobSchedule runs its
 * procedure inside a transaction through execute, which commits, or rolls back and wraps the
 * failure in ScheduleManagementException. retrieveGlobSchedule runs without a transaction and
 * reads the first row through an iterator. Both public operations are synchronized on the instance
 * because they share the one session.
 */
package com.caldazo.service.schedule.persister;

import com.caldazo.db.persist.PersistenceException;
import com.caldazo.db.persist.config.Configuration;
import com.caldazo.db.persist.session.procedural.ProceduralSession;
import com.caldazo.db.persist.session.procedural.ProceduralSessionFactory;
import com.caldazo.db.persist.transfer.ApplicationContextDBO;
import com.caldazo.db.persist.transfer.Persister;
import com.caldazo.db.persist.uid.HiLoKeyGenerator;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.schedule.ScheduleManagementException;
import com.caldazo.service.schedule.persister.transfer.ScheduleDBO;
import com.caldazo.service.schedule.service.spi.transfer.GlobalScheduleIterator;
import com.caldazo.service.schedule.service.spi.transfer.GlobalScheduleType;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.transfer.GenericEntityKey;
import com.caldazo.service.transfer.GenericOmServiceMapper;
import com.caldazo.transaction.common.Transaction;
import com.caldazo.transaction.common.TransactionException;

import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Front end to the schedule persistence layer.
 * <br><br>
 * Create an instance of the SchedulePersister to store
 * or retrieve global schedules.
 */
public  class SchedulePersister implements Persister {

	/**
	 * Factory for the persistence layer.
	 */
	private ProceduralSessionFactory factory = null;
	/**
	 * Automatic key generator for the persistence layer.
	 */
	private HiLoKeyGenerator keyGenerator = null;
	/**
	 * Session with the persistence layer.
	 */
	private ProceduralSession session = null;
	/**
	 * Application context passed to the stored procedures.
	 */
	private final ApplicationContextDBO applicationContext;

	private static final String INSERT_GLOB_SCHEDULE = "insertGlobSchedule";
	private static final String RETRIEVE_GLOB_SCHEDULE = "retrieveGlobalSchedule";

	/**
	 * Logger
	 */
	private CTLogger logger = LoggingManager.getLogger(SchedulePersister.class);

	/**
	 * Service id - get the id on instantiation and pass it around
	 */
	private final int serviceId;

	/**
	* Constructor.
	* Instanciates everything needed to read and write to the DB.
	* (DB connection, key generator, etc.)
	**/
	public SchedulePersister()  {

		if (logger.isDebug1On()) logger.debug1("Initialising the SlatPersister...");
		keyGenerator = new HiLoKeyGenerator();

		try {
			// Any failure while building the configuration, factory or session is logged and
			// rethrown unchecked, so no half-built persister is returned.
			Configuration conf = new Configuration("resources/schedule/persist/session.xml");
			factory = conf.buildProceduralSessionFactory();
			session = factory.makeSession();
		} catch (Exception e) {
			logger.error(e);
			throw new RuntimeException("cannnot create db session");
		}

		// A fixed key describes the schedule service; its mapped id is computed once here and then
		// reused through applicationContext.
		final GenericEntityKey tmpKey = new GenericEntityKey();
		tmpKey.setEntityType("Schedule");
		tmpKey.setServerDN("default");
		tmpKey.setSessionURN("schedule");

		serviceId = GenericOmServiceMapper.getOmServiceId(tmpKey);

		applicationContext = new ApplicationContextDBO(serviceId);
	}

	/**
	 * Explicitly close the session to the database.
	 */
	public void shutdown()
	{
		// shutdown and close do the same work: the session is closed before the factory that made
		// it.
		if (session != null)
			session.close();
		if (factory != null)
			factory.close();
	}
	/**
	 * Explicitly close the session to the database.
	 */
	public void close() {
		if (session != null) session.close();
		if (factory != null) factory.close();
	}


	public synchronized GlobalScheduleType insertGlobSchedule(GlobalScheduleType sched) throws ScheduleManagementException {
		if (logger.isDebug1On()) logger.debug1("SchedulePersister: attempting to insert global Schedule: " + sched);
		// The DBO is built from the backing schedule list and is given this persister.
		final ScheduleList schedList = sched.getBackingScheduleList();
		final ScheduleDBO scheduleDbo = new ScheduleDBO(schedList,this);
		//keep the PK in the schedule
		((GenericEntityKey) sched.getEntityKey()).setPrimaryKey(new Long(schedList.getId()));

		Map map = new HashMap();
		map.put("scheduleData", scheduleDbo);
		map.put("appContext", applicationContext);
		map.put("commitFlag", new Integer(1));

		final int success = execute(INSERT_GLOB_SCHEDULE, map);
		if (logger.isDebug1On()) logger.debug1("SchedulePersister: created global schedule: " + sched);
		// execute returns 1 only when at least one row was modified; otherwise the caller gets
		// null instead of the schedule.
		if (success == 1) {
			return sched;
		} else {
			return null;
		}
	}

	public synchronized GlobalScheduleType retrieveGlobSchedule(String name, int scope) throws ScheduleManagementException {
		if (logger.isDebug1On()) logger.debug1("SchedulePersister: attempting to retrieve global Schedule: " + name + ":"+scope);
		Map map = new HashMap();
		map.put("scheduleName",name);
		map.put("scope",new Integer(scope));
		map.put("appContext", applicationContext);

		GlobalScheduleIterator iter = null;
		try
		{
			if (logger.isDebug1On()) logger.debug1("SchedulePersister: execute: " + RETRIEVE_GLOB_SCHEDULE + " with values " + map);
			// The output map replaces the input map, and its scheduleData entry holds the result
			// set.
			map = session.execute(RETRIEVE_GLOB_SCHEDULE, map);
			logger.debug1("SchedulePersister: executed: " + name);
			final ResultSet results = (ResultSet) map.get("scheduleData");
			iter = new GlobalScheduleIterator(results);
			// At most one schedule is read; further rows are ignored and an empty result yields
			// null.
			EntityValue[] value = iter.getNext(1);
			if (value.length != 0)
			{
				return (GlobalScheduleType) value[0];
			}
			else
			{
				return null;
			}
		}
		catch (PersistenceException e)
		{
			// Checked failures are wrapped with no message of their own; runtime exceptions pass
			// through unwrapped.
			throw new ScheduleManagementException(e);
		}
		catch (RemoteException re)
		{
			throw new ScheduleManagementException(re);
		}
		catch (OMException oe)
		{
			throw new ScheduleManagementException(oe);
		}
		finally
		{
			if (iter != null)
			{
				try
				{
					// The iterator is released on every path, and any error from release is
					// swallowed so it cannot replace the result or the original exception.
					iter.release();
				} catch (Exception ex)
				{
				}
			}
		}
	}


	/**
	 * Runs a modifying stored procedure in its own transaction and reduces its nbRowsModified
	 * output to 1 or 0: for example, 3 modified rows give 1 and 0 rows give 0.
	 */
	private final int execute(String name, Map values) throws ScheduleManagementException
	{
		try
		{
			final Transaction transaction = session.beginTransaction();
			try
			{
				if (logger.isDebug1On()) logger.debug1("SchedulePersister: execute: " + name + " with values " + values);
				values = session.execute(name, values);
				logger.debug1("SchedulePersister: executed: " + name);

				// If nbRowsModified is missing, result is null; the NullPointerException that
				// follows is caught below as a RuntimeException, which rolls back.
				final Number result = (Number)values.get("nbRowsModified");
				if (logger.isDebug1On()) logger.debug1("# SLATPersistenceManager: nbRowsModified="+result + ", class=" + result.getClass().getName());
				transaction.commit();
				return (result.longValue() > 0) ? 1 : 0;
			}
			catch (PersistenceException e)
			{
				final Throwable t = e.getCause();
				String text = null;
				if (t instanceof SQLException)
				{
					final SQLException sqlExc = (SQLException) t;
					final int code = sqlExc.getErrorCode();
					// Database error code 20300 selects logged message 5; any other SQL code, or a
					// cause that is not an SQLException, selects message 2.
					if (code == 20300)
					{
						text = logger.localise(5,null );
						text = logger.error(5);
					}
					else
					{
						text = logger.error(2);
					}
				}
				else
				{
					text = logger.error(2);
				}
				logger.error(e);
				// The rollback happens after logging; a TransactionException thrown by it leaves
				// this catch and is handled by the outer one.
				transaction.rollback();
				throw new ScheduleManagementException(text, e);
			}
			catch (RuntimeException e)
			{
				final String text = logger.error(2);
				logger.error(e);
				transaction.rollback();
				throw new ScheduleManagementException(text, e);
			}
		}
		catch (TransactionException e)
		{
			// Reached when beginning, committing or rolling back fails; the leading code and the
			// first colon are stripped from the message text before it is wrapped.
			String text = logger.error(2);
			logger.error(e);
			text = ScheduleManagementException.stripErrorCode(text);
			throw new ScheduleManagementException(text, e);
		}
	}

	/**
	 * Builds a SQL array of the named type through the session; persistence failures are logged
	 * and rethrown unchecked.
	 */
	public final Array makeArray(String type,Object[] inputArray) {
		try {
			return session.makeArray(type, inputArray);
		} catch(PersistenceException e) {
			logger.error(e);
			throw new RuntimeException(e);
		}
	}



	/**
	 * Generates a new key.
	 *
	 * @return A new unique key.
	 */
	public long generateKey() {
		// Delegates to the hi-lo generator created in the constructor.
		return keyGenerator.generateKey();
	}

}
