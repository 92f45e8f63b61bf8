/*
 * Keeps an in-memory copy of every KQI model returned by the KqiModel management session's
 * simple-model and combined-model queries, indexed both by model name and by the entity's primary
 * key. getInstance builds the single instance on first use, and its constructor does a full load
 * before subscribing to Create, Delete and Update events. Later events patch both maps in place,
 * and refresh discards them and reloads. Lookups, refresh and event handling are all synchronized
 * on the instance, so each sees the two maps as one consistent pair.
 */
package com.valvalia.dd.rca.dom.cache;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForAllSimpleModels;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined.QueryForAllCombinedModels;

import java.util.HashMap;
import java.util.Map;

public class KQIModelCache implements EventListener {

	private CTLogger logger = LoggingManager.getLogger(this.getClass());

	/**
	 * Keyed by model name; it holds the same value objects as modelMapByPkuid.
	 */
	private Map modelMap = null;

	/**
	 * Keyed by the primary key of each model's entity key.
	 */
	private Map modelMapByPkuid = null;

	private static KQIModelCache instance = null;

	/**
	 * Loading runs before subscribing, so later events are applied on top of a complete load. If
	 * loadCache throws, the RuntimeException escapes from getInstance and instance stays null, so
	 * the next call tries again.
	 */
	private KQIModelCache() {
		refresh();
		registerEventListener();
	}

	/**
	 * New maps are allocated before loading, so models no longer returned by the server drop out.
	 * If loading fails partway, the maps keep whatever rows were read before the failure.
	 */
	public synchronized void refresh() {
		modelMap = new HashMap();
		modelMapByPkuid = new HashMap();
		loadCache();
	}

	/**
	 * The two queries run in order, so a combined model whose name or key matches a simple model's
	 * overwrites that entry.
	 */
	private void loadCache() {

		try {

			SessionLocator locator = SessionLocatorImpl.getSessionLocator();
			Session session = locator.lookupSession("KqiModel", "Management",
					"DEFAULT");

			KqiModelMultiManagementSession managementSession = (KqiModelMultiManagementSession) session;

			KMQueryValue[] queries = new KMQueryValue[] {
					new QueryForAllSimpleModels(),
					new QueryForAllCombinedModels() };

			for (int k = 0; k < queries.length; k++) {

				QueryValue query = queries[k];
				EntityValueIterator entityValueIter = managementSession
						.queryEntityValues(query, null);

				try {

					EntityValue[] entities = null;

					do {

						// Reads pages of up to 200 until a page comes back empty. For example, 450
						// models take four calls: 200, 200, 50 and 0.
						entities = entityValueIter.getNext(200);

						for (int i = 0; i < entities.length; i++) {
							KqiModelValue model = (KqiModelValue) entities[i];

							modelMap.put(model.getModelName(), model);
							modelMapByPkuid.put(model.getEntityKey()
									.getPrimaryKey(), model);
						}

					} while (entities.length > 0);

				} finally {
					// Release the EntityValueIterator
					try {
						// Runs in finally, so the iterator is released even when a cast or put
						// fails. Errors from release are swallowed so they cannot replace the
						// original exception.
						entityValueIter.release();
					} catch (Exception e) {
						// Ignore any errors
					}
				}

			}

			if (logger.isDebug4On()) {
				logger.debug4("Kqi model cache loaded");
			}

		} catch (Exception e) {
			// Any lookup, query or cast failure reaches the caller as an unchecked exception with
			// the original message.
			throw new RuntimeException(e.getMessage());
		}

	}

	/**
	 * Tries up to five times, looking up the event session again on each attempt, and stops after
	 * the first attempt that subscribes all three filters. Only OMException leads to another
	 * attempt. If all five fail, the cache changes only through refresh.
	 */
	private void registerEventListener() {
		for (int i=0; i<5; i++)
		{
			try
			{
		
				SessionLocator locator = SessionLocatorImpl.getSessionLocator();
				EventSession eventSession = (EventSession)locator.lookupSession("KqiModel", "Event", "DEFAULT");   
				
				// To get notifications from "Create/Delete/Update" events
				String[] serverFilters = new String[] {"Create", "Delete", "Update"};
				
				for (int j = 0; j < serverFilters.length; j++) {
				    EventFilter filter = eventSession.makeEventFilter(serverFilters[j]);
				    eventSession.subscribe(filter, this);
				}
				if (logger.isDebug4On()) {
					logger.debug4("Kqi model cache event listener registered");
				}
				break;
			}
			catch (OMException om)
			{
				logger.error(om);
			}	
		}

	}

	public synchronized KqiModelValue getKqiModel(String modelName) {

		return (KqiModelValue) modelMap.get(modelName);
	}

	public synchronized KqiModelValue getKqiModelByPkuid(String modelPkuid) {

		return (KqiModelValue) modelMapByPkuid.get(modelPkuid);
	}

	/**
	 * The first call blocks while the full load and the subscription finish.
	 */
	public static KQIModelCache getInstance() {
		if (instance == null) {
			instance = new KQIModelCache();
		}
		return instance;
	}

	public void startPackage() {
	}

	public void endPackage() {
	}

	/**
	 * Create and Update store the value under both keys, Delete removes both keys, and other event
	 * types change nothing. Exceptions are logged rather than thrown, so one bad event does not
	 * stop later events from being handled.
	 */
	public synchronized void event(Event event) {

		try {

			String type = event.getEventType();
			Object tmp = event.getEntityValue();
			// instanceof is false for null too, so null entities and non-model entities are both
			// ignored here.
			if (!(tmp instanceof KqiModelValue)) {
				return;
			}
			if (tmp == null) {
				return;
			}
			KqiModelValue val = (KqiModelValue) tmp;
			String model = val.getModelName();
			Object modelPkuid = val.getEntityKey().getPrimaryKey();
			// A model without a name is skipped entirely, so the primary-key map is not touched
			// either.
			if (model == null) {
				return;
			}

			if (type.equals("Create") || type.equals("Update")) {
				modelMap.put(model, val);
				modelMapByPkuid.put(modelPkuid, val);
				if (logger.isDebug4On()) {
					logger
							.debug4("Kqi model cache updated with model="
									+ model);
				}
			}

			else if (type.equals("Delete")) {
				modelMap.remove(model);
				modelMapByPkuid.remove(modelPkuid);
				if (logger.isDebug4On()) {
					logger
							.debug4("Kqi model cache removed model=" + model);
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
	}
}
