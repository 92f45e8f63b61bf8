/*
 * Receives KQI update events from the "KQI" event manager and passes each value to the handlers
 * subscribed for its model name, rollup id and resource name. init must run first so this listener
 * is registered, and cleanUp unregisters it. Subscriptions are grouped per ModelKey into a
 * ModelValue, which holds an exact-name map and a separate list of pattern subscriptions.
 * startPackage and endPackage bracket a batch through the control point. The received and
 * delivered counters grow with each processed value until debugFlow prints them and resets them.
 */
package com.caldazo.sm.kqims.kqifeed;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.EventListener;
import com.caldazo.sm.kqims.kqifeed.spi.CPHandler;
import com.caldazo.sm.kqims.kqifeed.spi.ControlPoint;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.rm.dom.util.ResourceStringWrap;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Subscriptions with a plain resource name are stored as entries in the ModelValue map,
 * subscriptions with a resource pattern are kept in ModelValue patterns.
 */
public class KQIFeedCollector implements EventListener
{
	private final CTLogger logger = LoggingManager.getLogger(getClass());
	private com.caldazo.om.events.EventManager eventManager = null;

	/**
	 * One ModelValue per model name and rollup id pair, created on first subscription;
	 * removeSubscriber only empties handler lists and never removes these entries.
	 */
	private final HashMap<ModelKey, ModelValue> kqiSubscribers = new HashMap<ModelKey, ModelValue>();
	private final ControlPoint controlPoint;

	// simple mechanism of tracking throughput.
	private long received, delivered;

	public KQIFeedCollector(ControlPoint cp)
	{
		this.controlPoint = cp;
	}

	public void init()
		throws java.lang.RuntimeException
	{
		try
		{
			com.caldazo.om.support.events.EventManagerFactoryImpl factory = new com.caldazo.om.support.events.EventManagerFactoryImpl();
			this.eventManager = factory.getEventManager("KQI", false, true);

			// A null manager is turned into an exception, so init never returns without having
			// registered this listener.
			if (this.eventManager == null)
			{
				throw new java.lang.RuntimeException(
					"KQI collector is unable to connect to event manager for KQI");
			}

			// After registration the event manager calls event() for each KQI event.
			this.eventManager.register(this);
		}
		catch (com.caldazo.om.exceptions.OMException ex)
		{
			logger.fatal(ex);
			// The checked OMException is logged and wrapped so callers of init only see unchecked
			// exceptions.
			throw new java.lang.RuntimeException(ex);
		}
	}

	public void cleanUp()
	{
		try
		{
			// Guards the case where init never ran or failed before the manager was obtained; then
			// there is nothing to unregister.
			if (this.eventManager != null)
			{
				this.eventManager.unregister(this);
			}
		}
		catch (com.caldazo.om.exceptions.OMException ex)
		{
			logger.error(ex);
		}
	}

	/**
	 * Finds or creates the ModelValue for the model and rollup id, then stores the handler either
	 * under the exact resource name or under a matching pattern, depending on
	 * resources.isPattern().
	 */
	public void addSubscriber(
			String modelName,
			ResourceStringWrap resources,
			String resourceType,
			int rollupId,
			CPHandler handler)
	{
		ModelKey modelKey = new ModelKey(modelName, rollupId);
		ModelValue modelValue = kqiSubscribers.get(modelKey);
		if (modelValue == null)
		{
			modelValue = new ModelValue();
			kqiSubscribers.put(modelKey, modelValue);
		}

		// Exact names are looked up by ResourceStringWrap, so lookups depend on its equals and
		// hashCode matching the wrap built in process().
		if (!resources.isPattern())
		{
			//Optimal for cases with no patterns

			ModelMap mmap = modelValue.map.get(resources);
			if (mmap == null)
			{
				mmap = new ModelMap();
				modelValue.map.put(resources, mmap);
			}

			// A handler already registered for this name, compared by reference, is not added a
			// second time.
			for (CPHandlerImpl c : mmap.handlers)
			{
				if (c.handler == handler)
				{
					//Already subscribed
					return;
				}
			}

			CPHandlerImpl cpHandler = new CPHandlerImpl(handler);
			// Duplicates are detected above by identity of the wrapped handler.
			if (!mmap.handlers.contains(cpHandler))
			{
				mmap.handlers.add(cpHandler);
			}
			return;             //Return if ResourceKey without pattern
		}

		// Patterns are matched by equals on the pattern wrapper; only the first equal pattern gets
		// the handler, then the method returns.
		for (int i=0; i<modelValue.patterns.size(); i++)
		{
			ModelPattern p = modelValue.patterns.get(i);
			if (!p.key.equals(resources))
			{
				continue;
			}

			for (int j=0; j<p.handlers.size(); j++)
			{
				if (handler == p.handlers.get(j).handler)
				{
					//Already subscribed
					return;
				}
			}

			CPHandlerImpl cpHandler = new CPHandlerImpl(handler);
			if (!p.handlers.contains(cpHandler))
			{
				p.handlers.add(cpHandler);
			}
			return;
		}

		//Pattern is new for given entity
		ModelPattern p = new ModelPattern();
		// A pattern with no existing equal key becomes a new entry at the end of the list, holding
		// just this handler.
		p.key = resources;

		CPHandlerImpl cpHandler = new CPHandlerImpl(handler);
		if (!p.handlers.contains(cpHandler))
		{
			p.handlers.add(cpHandler);
		}
		modelValue.patterns.add(p);
	}

	/**
	 * Unlike addSubscriber, handlers are matched with equals rather than reference comparison; an
	 * unknown model or resource name makes this a no-op.
	 */
	public void removeSubscriber(
			String modelName,
			ResourceStringWrap resources,
			String resourceType,
			int rollupId,
			CPHandler handler)
	{
		ModelKey modelKey = new ModelKey(modelName, rollupId);
		ModelValue modelValue = kqiSubscribers.get(modelKey);
		if (modelValue == null)
		{
			return;
		}

		if (!resources.isPattern())
		{
			ModelMap mmap = modelValue.map.get(resources);
			if (mmap == null)
			{
				return;
			}

			// Walks backwards so that remove(i) only shifts elements that have already been
			// checked, letting every matching entry be removed in one pass.
			for (int i=mmap.handlers.size()-1; i>=0; i--)
			{
				if (mmap.handlers.get(i).handler.equals(handler))
				{
					mmap.handlers.remove(i);
				}
			}

			for (ModelPattern p : modelValue.patterns)
			{
				p.isInstantiated.remove(handler);
			}
			return;
		}

		// Only the first pattern whose key equals resources is changed; the loop returns after it.
		for (ModelPattern p : modelValue.patterns)
		{
			if (!p.key.equals(resources))
			{
				continue;
			}

			for (int i=p.handlers.size()-1; i>=0; i--)
			{
				if (p.handlers.get(i).handler.equals(handler))
				{
					p.handlers.remove(i);
				}
			}
			return;
		}
	}


	/**
	 * Only "Update" events are processed and all other event types are ignored; an OMException is
	 * logged rather than rethrown, so a single bad event does not escape this listener.
	 */
	public void event(com.caldazo.om.events.Event evt)
	{
		try
		{
			String eventType = evt.getEventType();
			if(!eventType.equals("Update"))
			{
				return;
			}

			KQIValue kqi = (KQIValue) evt.getEntityValue();
			process(kqi);

		}
		catch(com.caldazo.om.exceptions.OMException ex)
		{
			logger.error(ex);
		}
	}

	/**
	 * Tells the control point that a batch of KQI values is starting; endPackage signals its end.
	 */
	public void startPackage()
	{
		controlPoint.startKQIProcess();
	}

	public void endPackage()
	{
		controlPoint.stopKQIProcess();
	}

	/**
	 * Delivers only to exact-name subscribers; pattern subscriptions are not consulted here. Each
	 * delivery counts once.
	 */
	public void process(KQIValue kqi)
	{
		// The count goes up before the subscriber lookup, so values for unsubscribed models are
		// counted as received but never as delivered.
		received++;

		ModelKey modelKey = new ModelKey(kqi.getModelName(), kqi.getRollupId());
		ModelValue modelValue = kqiSubscribers.get(modelKey);
		if (modelValue == null)
		{
			return;
		}

		String[] resourceName = kqi.getResourceName();
		// The resource name array is wrapped the same way addSubscriber's keys are, so an equal
		// name finds the same ModelMap.
		ResourceStringWrap rw = new ResourceStringWrap(resourceName);
		ModelMap map = modelValue.map.get(rw);
		int wasDelivered = 0;
		if (map != null)
		{
			for (int i=0; i<map.handlers.size(); i++)
			{
				wasDelivered++;
				// Handlers are called one after another, in subscription order, on the caller's
				// thread; for example, three handlers on the name add 3 to delivered.
				map.handlers.get(i).process(kqi);
			}
		}

		delivered += wasDelivered;
	}

	/**
	 * With a list argument holding a model name and rollup id, it prints all exact-name handlers
	 * for that model; with further elements, it prints only the handlers for the resource name
	 * they form; any other argument prints every subscriber.
	 */
	public void debugSubscribers(PrintWriter out, Object arg)
	{
		out.println("KQIFeed: Number of subscribed entities " + kqiSubscribers.size());
		ArrayList args = (ArrayList)(arg instanceof ArrayList ? arg : null);
		if (args != null && args.size() >= 2) {
			String modelName = args.get(0).toString();
			int rollupId = 0;
			try {
				// A rollup id that is not an integer ends the dump with a message instead of an
				// exception.
				rollupId = Integer.parseInt(args.get(1).toString());
			} catch (Exception ex) {
				out.println("Invalid arg 1: rollup id expected");
				return;
			}

			ModelKey key = new ModelKey(modelName, rollupId);
			ModelValue modelValue = kqiSubscribers.get(key);
			if (modelValue == null) {
				out.print(args.get(0) + ":" + args.get(1) + " has no subscribers");
				return;
			}

			out.print(args.get(0) + ":" + args.get(1));
			if (args.size() == 2) {
				for (ModelMap m : modelValue.map.values()) {
					for (CPHandlerImpl c : m.handlers) {
						out.println("\t" + c.toString());
					}
				}
				return;
			}

			// remaining args form the resource name
			String[] s = new String[args.size() - 2];
			// Drops the model name and rollup id from the caller's list, which is changed in
			// place, so toArray copies only the resource name parts; for example, [m, 5, a, b]
			// gives {a, b}.
			args.remove(0);
			args.remove(0);
			args.toArray(s);

			ResourceStringWrap rkey = new ResourceStringWrap(s);
			ModelMap m = modelValue.map.get(rkey);
			if (m == null) {
				out.println("\t" + rkey + " has no subscribers");
				return;
			}
			for (CPHandlerImpl c : m.handlers) {
				out.println("\t" + c.toString());
			}
			return;
		}

		out.println("Subscriber list:");
		for (Map.Entry<ModelKey, ModelValue> entry : kqiSubscribers.entrySet()) {
			// The second value printed is the rollup id, stored in ModelKey as modelId.
			out.println(entry.getKey().modelName + ":" + entry.getKey().modelId);
			for (ModelMap m : entry.getValue().map.values()) {
				for (CPHandlerImpl c : m.handlers) {
					out.println("\t" + c.toString());
				}
			}
		}
	}

	/**
	 * Reports the counts accumulated since the previous call and then sets both to zero, so each
	 * report covers only the interval since the last one.
	 */
	public void debugFlow(PrintWriter out)
	{
		out.println("Since last check snapshots received: " + received + " delivered " + delivered
					);
		received = delivered = 0;
	}

	/**
	 * Identifies a subscription group by model name and rollup id; for example, rollup 2 gives a
	 * hashCode of 62 plus the name's hash.
	 */
	private static class ModelKey
	{
		private final String modelName;
		private final int modelId;
		ModelKey(String modelName, int modelId)
		{
			this.modelName = modelName;
			this.modelId = modelId;
		}

		@Override
		public int hashCode()
		{
			return 31 * modelId + modelName.hashCode();
		}

		@Override
		public boolean equals(Object obj)
		{
			ModelKey key = (ModelKey)obj;
			return this.modelId == key.modelId && this.modelName.equals(key.modelName);
		}
	}

	/**
	 * A single resource pattern together with the handlers subscribed to it.
	 */
	private static class ModelPattern
	{
		ResourceStringWrap key;

		final ArrayList<CPHandlerImpl> handlers = new ArrayList<CPHandlerImpl>();
		final HashMap <ResourceStringWrap, HashSet<CPHandlerImpl>> isInstantiated = new HashMap <ResourceStringWrap, HashSet<CPHandlerImpl>> ();
	}

	private static class ModelMap
	{
		final ArrayList<CPHandlerImpl> handlers = new ArrayList<CPHandlerImpl>();
	}

	/**
	 * Holds both kinds of subscription for one model key: exact resource names in map and patterns
	 * in patterns.
	 */
	private static class ModelValue 
	{
		//Direct values with no patterns
		private final HashMap<ResourceStringWrap, ModelMap> map =
			new HashMap<ResourceStringWrap, ModelMap>();

		private final ArrayList<ModelPattern> patterns = new ArrayList<ModelPattern>();
	}

	/**
	 * Wraps a subscriber's handler; duplicate and removal checks compare the wrapped handler field
	 * rather than the wrapper itself.
	 */
	private class CPHandlerImpl
	{
		private final CPHandler handler;

		CPHandlerImpl(CPHandler handler)
		{
			this.handler = handler;
		}

		private void process(KQIValue kqi)
		{
			handler.process(kqi);
		}
	}
}
