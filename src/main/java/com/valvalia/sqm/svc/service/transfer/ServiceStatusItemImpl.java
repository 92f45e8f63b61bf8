/*
 * Holds one service state and a list of state descriptors, and keeps that state derived from the
 * descriptors. When built from a Clause, buildServiceStatusItem counts each element's resolved
 * state into four buckets with their latest times, then passes four descriptors through
 * addServiceStateDescriptor, which recomputes the state after every addition. readExternal and
 * writeExternal carry the state first, then the descriptor count, then each descriptor, so the two
 * must keep the same order.
 */
package com.valvalia.sqm.svc.service.transfer;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.State;
import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.service.spi.ServiceState;
import com.valvalia.sqm.svc.service.spi.ServiceStateDescriptor;
import com.valvalia.sqm.svc.service.spi.ServiceStatusItem;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class ServiceStatusItemImpl extends AbstractExternalizable implements ServiceStatusItem
{
	private static final long serialVersionUID = 1L;

	/**
	 * Replaced rather than updated each time a descriptor is added; the default instance has
	 * ordinal -1.
	 */
	private ServiceStateImpl serviceState = new ServiceStateImpl();

	private ArrayList serviceStateDescriptors = new ArrayList();

	public ServiceStatusItemImpl()
	{}

	public ServiceStatusItemImpl(Clause clause)
	{
		buildServiceStatusItem(clause);
	}

	/**
	 * Appends to the existing list instead of clearing it, so it expects a freshly constructed
	 * object; the state is read into the current instance in place.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		serviceState.readExternal(in);
		// read list size
		int size = in.readInt();
		for (int i = 0; i < size; i++)
		{
			ServiceStateDescriptorImpl desc = new ServiceStateDescriptorImpl();
			desc.readExternal(in);
			serviceStateDescriptors.add(desc);
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		serviceState.writeExternal(out);
		int size = serviceStateDescriptors.size();
		out.writeInt(size);
		for (int i = 0; i < size; i++)
		{
			// Every stored descriptor must be a ServiceStateDescriptorImpl, or this cast throws
			// ClassCastException.
			ServiceStateDescriptorImpl desc = (ServiceStateDescriptorImpl) serviceStateDescriptors.get(i);
			desc.writeExternal(out);
		}
	}

	/**
	 * Returns the live list; adding to it directly skips the state recalculation done in
	 * addServiceStateDescriptor.
	 */
	public List getServiceDescriptors()
	{
		return serviceStateDescriptors;
	}

	public ServiceState getServiceState()
	{
		return serviceState;
	}

	public void addServiceStateDescriptors(List descriptors)
	{
		for (int i = 0; i < descriptors.size(); i++)
		{
			ServiceStateDescriptor desc = (ServiceStateDescriptor) descriptors.get(i);
			addServiceStateDescriptor(desc);
		}
	}

	public void addServiceStateDescriptor(ServiceStateDescriptor desc)
	{
		// A null descriptor fails instanceof, so null is rejected here with
		// IllegalArgumentException.
		if (!(desc instanceof ServiceStateDescriptor))
		{
			throw new IllegalArgumentException("desc must be a valid ServiceStateDescriptor object");
		}

		// if we've made it this far, we have a valid descriptor so add it
		serviceStateDescriptors.add(desc);

		// now we need to fill service state bases on the descriptor values
		int goodCount = 0, margCount = 0, badCount = 0, indCount = 0;

		// A later descriptor of the same type overwrites the earlier count instead of adding to
		// it, so only the last descriptor of each type counts.
		for (int i = 0; i < serviceStateDescriptors.size(); i++)
		{
			ServiceStateDescriptor thisDesc = (ServiceStateDescriptor) serviceStateDescriptors.get(i);

			if (thisDesc.getType() == 2)
			{
				badCount = thisDesc.getCount();
			}
			else if (thisDesc.getType() == 1)
			{
				margCount = thisDesc.getCount();
			}
			else if (thisDesc.getType() == 0)
			{
				goodCount = thisDesc.getCount();
			}
			else
			{
				indCount = thisDesc.getCount();
			}
		}

		// default to unknown
		int state = -1;

		// determine the type of state
		if (badCount >= 1)
		{
			// Any bad count wins; otherwise marginal must outnumber good, and good must outnumber
			// indeterminate. For example, ind 1, good 3, marg 0, bad 0 gives 0, while ind 3, good
			// 3 gives -1 because ties fall through.
			state = 2;
		}
		else if (margCount > goodCount)
		{
			state = 1;
		}
		else if (goodCount > indCount)
		{
			state = 0;
		}
		else
		{
			state = -1;
		}

		// reset service state object with the state base on our descriptors
		serviceState = new ServiceStateImpl(state);
	}

	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("ServiceStausItem:\n");
		if (serviceState != null)
		{
			buffer.append("State: \n");
			buffer.append(serviceState + "\n");
		}
		else
		{
			buffer.append("State: undefined\n");
		}
		if (serviceStateDescriptors != null)
		{
			buffer.append("Status descriptors: (" + serviceStateDescriptors.size() + ")" + "\n");
			for (int i = 0; i < serviceStateDescriptors.size(); i++)
			{
				buffer.append("status descriptor: " + (i + 1) + "\n");
				buffer.append(serviceStateDescriptors.get(i).toString() + "\n");
			}
		}
		else
		{
			buffer.append("Status descriptors: undefined\n");
		}
		return buffer.toString();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////
	// //////////////////// PRIVATE HELPER METHODS ///////////////////////////////////////////
	// //////////////////////////////////////////////

	/*
	 * constructs a ServiceStatusItem object based on the given Clause object.
	 */
	private void buildServiceStatusItem(Clause clause)
	{
		int countInd = 0, countGood = 0, countMarg = 0, countBad = 0;
		long timeInd = 0, timeGood = 0, timeMarg = 0, timeBad = 0;

		List elements = clause.getElements();
		int size = elements.size();
		for (int i = 0; i < size; i++)
		{
			ClauseElement element = (ClauseElement) elements.get(i);

			State state = element.getState();
			// A null state gives time 0 and resolves to -1, so that element is counted as
			// indeterminate.
			long time = state != null ? state.getTime() : 0;

			int stateVal = ServiceStateImpl.resolveState(element.getState());

			switch (stateVal)
			{
				case 0:
					countGood++;
					timeGood = time > timeGood ? time : timeGood;
					break;
				case 1:
					countMarg++;
					timeMarg = time > timeMarg ? time : timeMarg;
					break;
				case 2:
					countBad++;
					timeBad = time > timeBad ? time : timeBad;
					break;
				default:
					countInd++;
					timeInd = time > timeInd ? time : timeInd;
					break;
			}
		}

		// assign a default last update time that is the current system time
		// fill in the times that aren't set
		long defaultTime = System.currentTimeMillis();
		// A bucket with no elements, or whose latest time is 0, gets the current time instead.
		timeInd = timeInd == 0 ? defaultTime : timeInd;
		timeGood = timeGood == 0 ? defaultTime : timeGood;
		timeMarg = timeMarg == 0 ? defaultTime : timeMarg;
		timeBad = timeBad == 0 ? defaultTime : timeBad;

		// create the service state descriptor for each type we support
		serviceStateDescriptors = new ArrayList();
		// The list was just cleared, so exactly four descriptors result, ordered -1, 0, 1, 2; the
		// state is recomputed on each add and is final only after the fourth.
		addServiceStateDescriptor(new ServiceStateDescriptorImpl(countInd, -1, timeInd));
		addServiceStateDescriptor(new ServiceStateDescriptorImpl(countGood, 0, timeGood));
		addServiceStateDescriptor(new ServiceStateDescriptorImpl(countMarg, 1, timeMarg));
		addServiceStateDescriptor(new ServiceStateDescriptorImpl(countBad, 2, timeBad));
	}
}
