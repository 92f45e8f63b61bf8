/*
 * Discovers SLAs on the server for a set of business keys in two passes. `performTask` first sends
 * batched filters limited to non-terminated lifecycle states. Each batch goes to `SlaService` with
 * a `DiscoveryCommand` callback. The callback reads the results, keeps one version per SLA id and
 * groups the versions by scope. It records each found key in `retreived` and dispatches one
 * `SlaDiscoverEvent` per non-empty group. Keys not yet recorded in `retreived` when the first pass
 * returns are queried again, limited to the terminated state.
 */
package com.caldazo.sm.gui.monitor.task.discovery;

import com.caldazo.gui.command.GenericCommand;
import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.sla.slam.ui.service.SlaService;
import com.caldazo.sm.gui.cache.monitor.BusinessKey;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.cache.monitor.SlaVersionFactory;
import com.caldazo.sm.gui.cache.monitor.event.SlaDiscoverEvent;
import com.caldazo.sm.gui.cache.monitor.util.SlaUtil;
import com.caldazo.sm.gui.monitor.task.MonitorTask;
import com.caldazo.sm.gui.monitor.task.TaskBundle;
import com.caldazo.sm.gui.monitor.util.SlaConfig;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Task responsible to discover SLA in the slm server. If no non terminated
 * version of a SLA is found, a second discover is launched for terminated ones.
 */
public final class DiscoveryTask implements MonitorTask {

    /**
     * List of element to discover
     */
    private Object[] businesskeys = null;

    /**
     * True if if the discovery should be considered as a resynchronization discovery. Otherwise false.
     */
    private boolean resync = true;

    /**
     * List of sla retreived from server
     */
    private List retreived = new ArrayList();

    /**
     * Creates a new <tt>DiscoveryTask</tt>.
     * 
     * @param items
     *                Items to discover
     */
    public DiscoveryTask(Object[] items, boolean resync) {

	// The count is logged only for a non-null array; a null array is still accepted, and
	// `performTask` then does nothing.
	if (Trace.isDebug1On()) {
	    if (items != null) {
		Trace.debug1("DISCOVERY: create task for " + items.length
			+ "slas" + ". Resync =" + resync);
	    }
	}

	// Every non-null element is later cast to `BusinessKey`, so the array may hold only
	// `BusinessKey` instances or nulls.
	businesskeys = items;

	this.resync = resync;
    }

    /**
     * Each lifecycle scope returned.
     * 
     * @return the scope to query.
     */
    private LifecycleScope getLifeCycleScope(boolean terminated) {
	// A new scope is built for each filter: `terminated` selects only `TERMINATED`; otherwise the
	// six non-terminal states are included.
	LifecycleScope lifeScope = new LifecycleScope();
	if (terminated) {
	    lifeScope.add(Lifecycle.TERMINATED);
	} else {
	    lifeScope.add(Lifecycle.MONITORED);
	    lifeScope.add(Lifecycle.TMONITORED);
	    lifeScope.add(Lifecycle.UNDER_DEFINITION);
	    lifeScope.add(Lifecycle.PENDING);
	    lifeScope.add(Lifecycle.TPENDING);
	    lifeScope.add(Lifecycle.TERMINATING);
	}
	return lifeScope;
    }

    public final void performTask(AbstractAsyncTask task) {

	if (Trace.isDebug1On()) {
	    if (businesskeys != null) {
		Trace.debug1("DISCOVERY: discovering:");
		for (int i = 0; i < businesskeys.length; i++) {
		    Trace.debug1("DISCOVERY: SLA:" + businesskeys[i]);
		}
	    }
	}

	// A null or empty key array skips both passes.
	if (businesskeys != null && businesskeys.length != 0) {
	    // first try to publish sla non in terminated state
	    retreiveSlas(businesskeys, false, task);

	    // each element not in retreived trigger a terminated sla.
	    Object[] terminatedKeys = new Object[businesskeys.length];
	    // `terminatedKeys` is sized for every key, but only the first `index` slots get filled.
	    // For example, with 5 keys of which 2 were found, `index` ends at 3 and slots 3 and 4 stay
	    // null; `retreiveSlas` skips these nulls.
	    int index = 0;
	    BusinessKey k = null;	    
	    for (int i = 0; i < businesskeys.length; i++) {
		k = (BusinessKey) businesskeys[i];
		if (k != null) {
		    // The lookup relies on `BusinessKey` equality with the keys rebuilt by the callback
		    // from each `SlaVersion`'s SLA name and customer name.
		    if (retreived.indexOf(k) == -1) {
			Trace
				.debug1("DISCOVERY:Failed to find non terminated version for:"
					+ k.getSlaName());
			terminatedKeys[index] = k;
			index++;
		    }
		}
	    }

	    // The terminated pass runs only when at least one key was not found.
	    if (index != 0) {

		if (Trace.isDebug1On()) {
		    Trace.debug1("DISCOVERY: retrieving terminated sla:"
			    + index);
		}

		retreiveSlas(terminatedKeys, true, task);
	    }
	}
    }

    private void retreiveSlas(Object[] keys, boolean terminated,
	    AbstractAsyncTask task) {

	if (keys != null && keys.length != 0) {

	    int index = 0;

	    FilterItem fItem = null;

	    SlaFilter filter = null;

	    // The keys are split into one filter per `size` keys; for example, 120 keys with a size of
	    // 50 give filters of 50, 50 and 20 keys.
	    int size = SlaConfig.getDiscoveryQuerySize();

	    int count = 0;

	    while (index < keys.length) {

		filter = new SlaFilter(getLifeCycleScope(terminated));

		count = 0;
		// `index` carries over between batches. A null key still uses one of the batch's `size`
		// slots, so `count` can be lower than `size`.
		for (int j = 0; j < size && index < keys.length; index++, j++) {
		    BusinessKey item = (BusinessKey) keys[index];

		    if (item != null) {

			// Each key becomes its own `FilterItem` matching both its customer and its SLA name.
			fItem = new FilterItem();
			fItem
				.addFilteringCriteria(
					SlaFilter.SlaFilterCriteria.CUSTOMER_NAME,
					item.getCustomer());
			fItem.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME,
				item.getSlaName());

			if (Trace.isDebug4On()) {
			    Trace.debug4("DISCOVERY: retreive slas: add item:"
				    + item);
			}
			filter.addFilterItem(fItem);
			count++;
		    }
		}

		if (Trace.isDebug1On()) {
		    Trace.debug1("DISCOVERY: retreiving slas:" + count
			    + " terminated:" + terminated);
		}

		// One server request is made per batch, in sequence.
		getSlas(task, filter);
	    }
	}
    }

    /**
     * Get the SLA from the SLM Serveur
     * 
     * @param task
     *                the task that performs this query
     * 
     * @param filter
     *                the SLA filter to apply
     * @return true if the retrieving request is successfully executed, otherwise false
     */
    private boolean getSlas(AbstractAsyncTask task, SlaFilter filter) {

	ServiceManager mg = ServiceManager.getServiceManager();
	SlaService srv = (SlaService) mg.lookupService(SlaService.class);
	boolean result = false;
	try {
	    // `result` stays false when the service throws `SlaManagementException`; the exception is
	    // only logged.
	    result = srv.getMonitorSlas(filter, new DiscoveryCommand(task));
	} catch (SlaManagementException e) {
	    Trace.error(e);
	}
	return result;
    }

    /**
     * This is an inner (non-static) class because the callback writes into the enclosing task's
     * `retreived` list and reads its `resync` flag.
     */
    private class DiscoveryCommand extends GenericCommand {

	/**
	 * The task that performs the query
	 */
	private AbstractAsyncTask task = null;

	/**
	 * Creates the command for the given task
	 */
	protected DiscoveryCommand(AbstractAsyncTask task) {
	    this.task = task;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.caldazo.gui.command.GenericCommand#callback(java.lang.Object)
	 */
	public void callback(Object object) {

	    if (Trace.isDebug1On()) {
		Trace.debug1("DISCOVERY: discovery command callback invoked.");
	    }

	    // A null result object is ignored: nothing is published and no key is recorded.
	    if (object != null) {

		EntityValueIterator it = (EntityValueIterator) object;

		EntityValue[] array = null;

		try {
		    array = it.getNext(1500);

		    Map slas = new HashMap();

		    Sla sla = null;
		    Sla previous = null;

		    // Blocks are read until `getNext` returns null or an empty array.
		    for (; array != null && array.length != 0; array = it
			    .getNext(1500)) {

			for (int i = 0; i < array.length; i++) {

			    sla = (Sla) array[i];

			    if (sla != null) {

				// Versions are merged by SLA id. A later version replaces the stored one only if
				// `SlaUtil.isMoreInterestingThan` prefers it; otherwise the first one seen is
				// kept.
				previous = (Sla) slas
					.get(new Long(sla.getId()));

				if (Trace.isDebug4On()) {
				    StringBuffer b = new StringBuffer();
				    b.append("name:");
				    b.append(sla.getName());
				    b.append(" version:");
				    b.append(sla.getVersionId());
				    b.append(" cycle:");
				    b.append(sla.getLifecycle());
				    Trace.debug4("DISCOVERY: query returns:"
					    + b.toString());
				}

				if (previous != null) {

				    if (SlaUtil.isMoreInterestingThan(sla,
					    previous)) {

					if (Trace.isDebug4On()) {
					    Trace
						    .debug4("DISCOVERY: override "
							    + previous
								    .getLifecycle()
							    + " with "
							    + sla
								    .getLifecycle());
					}

					slas.put(new Long(sla.getId()), sla);
				    }

				} else {
				    slas.put(new Long(sla.getId()), sla);
				}
			    }
			    // The array slot is cleared once handled.
			    array[i] = null;
			}
		    }

		    List tmpInternal = new ArrayList();

		    List tmpExternal = new ArrayList();

		    List tmpThird = new ArrayList();

		    Collection c = slas.values();

		    Object[] tmpslas = c.toArray();

		    String pattern = TaskBundle
			    .getString("service.discovery.message");

		    // The progress text is updated once per kept SLA, with the SLA name as the first
		    // argument of the bundle pattern.
		    for (int i = 0; i < tmpslas.length; i++) {

			sla = (Sla) tmpslas[i];

			Object[] param = { sla.getName() };

			task.setText(MessageFormat.format(pattern, param));

			task.notifyTaskProgress();

			SlaVersion tmp = SlaVersionFactory.get().buildSlaVersion(
				sla);

			// A version the factory cannot build is left out of the groups and out of `retreived`,
			// so its key may be queried again in the terminated pass.
			if (tmp != null) {

			    int scope = tmp.getScope();

			    // Scope 0 goes to the internal group and 1 to the external group; any other value
			    // falls into the third group, which is published as scope 2.
			    switch (scope) {

			    case 0: {

				tmpInternal.add(tmp);
				break;
			    }
			    case 1: {
				tmpExternal.add(tmp);
				break;
			    }
			    default: {
				tmpThird.add(tmp);
			    }
			    }

			    // save in retreive collection
			    String name = tmp.getSlaName();
			    String customer = tmp.getCustomer().getName();
			    BusinessKey key = new BusinessKey();
			    key.setSlaName(name);
			    key.setCustomer(customer);
			    // The found key is recorded here so that `performTask` can tell which keys still
			    // need a terminated lookup.
			    DiscoveryTask.this.retreived.add(key);
			}
		    }
		    // publish the information.
		    processSlas(tmpInternal, 0);
		    processSlas(tmpExternal, 1);
		    processSlas(tmpThird, 2);

		} catch (OMException om) {
		    Trace.error(om);
		} catch (RemoteException remote) {
		    Trace.error(remote);
		}
	    }

	}

	private void processSlas(List slas, int scope) {

	    // An empty group dispatches no event.
	    if (slas.size() > 0) {

		SlaVersion[] contracts = new SlaVersion[slas.size()];

		for (int i = 0; i < slas.size(); i++) {
		    contracts[i] = (SlaVersion) slas.get(i);
		}

		// Each event carries the outer task's `resync` flag together with the group's scope.
		SlaDiscoverEvent event = new SlaDiscoverEvent(contracts, scope,
			resync);
		event.dispatch();
	    }
	}
    }
}
