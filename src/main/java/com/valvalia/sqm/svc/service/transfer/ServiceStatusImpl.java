package com.valvalia.sqm.svc.service.transfer;

import com.caldazo.util.AbstractExternalizable;
import com.valvalia.sqm.svc.service.spi.ServiceStateDescriptor;
import com.valvalia.sqm.svc.service.spi.ServiceStatus;
import com.valvalia.sqm.svc.service.spi.ServiceStatusItem;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is a transfer object holding status items along with two timestamps: the newest descriptor
 * time and the time of the last item addition.
 */
public class ServiceStatusImpl extends AbstractExternalizable implements ServiceStatus
{
	private static final long serialVersionUID = 1L;

	private ArrayList serviceStatusItems = new ArrayList();
	private Date statusDescriptorsLastModifiedTime = new Date();
	private Date statusLastModifiedTime = new Date();

	public ServiceStatusImpl()
	{}

	public void addStatusItem(ServiceStatusItem item)
	{
		// Each addition rescans every item, so the cost of building a status grows quadratically
		// with the number of items.
		serviceStatusItems.add(item);

		/** extract last update time of descriptors **/
		long descModTime = 0;
		for (int i = 0; i < serviceStatusItems.size(); i++)
		{
			ServiceStatusItem thisItem = (ServiceStatusItem) serviceStatusItems.get(i);
			List descriptors = thisItem.getServiceDescriptors();
			for (int j = 0; j < descriptors.size(); j++)
			{
				ServiceStateDescriptor desc = (ServiceStateDescriptor) descriptors.get(j);

				// This throws a NullPointerException if any descriptor has no last-modified date.
				long time = desc.getLastModified().getTime();
				if (time > descModTime)
				{
					descModTime = time;
				}
			}
		}
		/** default if no descriptors were available */
		descModTime = (descModTime == 0) ? System.currentTimeMillis() : descModTime;

		statusDescriptorsLastModifiedTime = new Date(descModTime);
		statusLastModifiedTime = new Date(System.currentTimeMillis());
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// The two dates are read in the same order writeExternal writes them, followed by an int
		// count and then that many items.
		statusLastModifiedTime = (Date) readObject(in);
		statusDescriptorsLastModifiedTime = (Date) readObject(in);
		// read list size
		int size = in.readInt();
		for (int i = 0; i < size; i++)
		{
			// Items are always rebuilt as ServiceStatusItemImpl. The read items are appended to
			// the existing list, so calling this on a populated instance keeps the old items.
			ServiceStatusItemImpl item = new ServiceStatusItemImpl();
			item.readExternal(in);
			serviceStatusItems.add(item);
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		writeObject(out, statusLastModifiedTime);
		writeObject(out, statusDescriptorsLastModifiedTime);
		int size = serviceStatusItems.size();
		out.writeInt(size);
		for (int i = 0; i < size; i++)
		{
			// The cast requires every stored item to be a ServiceStatusItemImpl; other
			// ServiceStatusItem implementations added through addStatusItem throw
			// ClassCastException here.
			ServiceStatusItemImpl item = (ServiceStatusItemImpl) serviceStatusItems.get(i);
			item.writeExternal(out);
		}
	}

	public List getServiceStatusItems()
	{
		// This returns the live internal list, so any changes made by the caller change this
		// object.
		return serviceStatusItems;
	}

	public Date getStatusDescriptorsLastModifiedTime()
	{
		return statusDescriptorsLastModifiedTime;
	}

	public Date getStatusLastModifiedTime()
	{
		return statusLastModifiedTime;
	}

	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("ServiceStaus:\n");
		buffer.append("status last modified time: " + statusLastModifiedTime + "\n");
		buffer.append("status descriptor last modified time: " + statusDescriptorsLastModifiedTime + "\n");
		if (serviceStatusItems != null)
		{
			buffer.append("Status items: (" + serviceStatusItems.size() + ")" + "\n");
			for (int i = 0; i < serviceStatusItems.size(); i++)
			{
				buffer.append("status item: " + (i + 1) + "\n");
				buffer.append(serviceStatusItems.get(i).toString() + "\n");
			}
		}
		else
		{
			buffer.append("Status items: undefined\n");
		}
		return buffer.toString();
	}

	// /////////////////////////////////////////////////////////////////////////
	// //////////// STATIC HELPER METHODS
	// ////////////////////////////////////

	/**
	 * This utility aggregates a collection of ServiceStatus objects into a single
	 * composite ServiceStatus object.
	 * 
	 * @param statuces the list of ServiceStatus objects to aggregate.
	 * @return ServiceStatus the resultant composite object.
	 */
	public static ServiceStatus aggregateStatuces(List statuces)
	{
		// these will be the items we'll use for the returned status object
		ArrayList items = new ArrayList();

		// do basic error checking
		for (int i = 0; i < statuces.size(); i++)
		{
			// A non-ServiceStatus element fails at this cast with ClassCastException; the
			// instanceof test below only catches null, which it reports as
			// IllegalArgumentException.
			ServiceStatus status = (ServiceStatus) statuces.get(i);

			// if the object isn't a ServiceStatus, then there's a problem
			if (!(status instanceof ServiceStatus))
			{
				throw new IllegalArgumentException("statuces must contain all ServiceStatus instances");
			}

			// if we've made it this far, then the object is valid
			// we need to add the status items to our array so we can aggregate
			// them in their own method.
			items.addAll(status.getServiceStatusItems());
		}

		// if we've made it this far, then the collection was valid and so we
		// should aggregate the items
		ServiceStatusItem item = aggregateStatusItems(items);

		// add the item to this object
		ServiceStatusImpl status = new ServiceStatusImpl();
		// The result always holds exactly one item, which combines every descriptor from all the
		// inputs; an empty input list still gives one item with four zero-count descriptors.
		status.addStatusItem(item);

		return status;
	}

	/**
	 * Aggregates a collection of ServiceStatusItem objects into a single composite
	 * ServiceStatusItem object.
	 * 
	 * @param items the list of ServiceStatusItem objects to aggregate.
	 * @return ServiceStatusItem the resultant composite object.
	 */
	public static ServiceStatusItem aggregateStatusItems(List items)
	{
		// the list of descriptors that will be used when constructing our new
		// descriptor
		ArrayList descriptors = new ArrayList();

		for (int i = 0; i < items.size(); i++)
		{
			ServiceStatusItem item = (ServiceStatusItem) items.get(i);

			if (!(item instanceof ServiceStatusItem))
			{
				throw new IllegalArgumentException("items must contain all ServiceStatusItem instances");
			}

			// if we've made it this far, the item is valid so we should add it
			// to our descriptor list
			descriptors.addAll(item.getServiceDescriptors());
		}

		// if we made it all the way here, that means we have a list of valid
		// StatusItems that we can use to create an aggregated descriptor
		descriptors = (ArrayList) aggregateStatusDescriptors(descriptors);

		// build and return the aggregated object
		ServiceStatusItemImpl item = new ServiceStatusItemImpl();
		item.addServiceStateDescriptors(descriptors);
		return item;
	}

	/**
	 * Returns a Collection of aggregated descriptors for each type. The descriptor
	 * types are: Bad, Marginal, Good and Indeterminate. The descriptors are
	 * returned in the order Indeterminate, Good, Marginal, Bad.
	 * 
	 * @param descriptors the list to aggregate.
	 * @return List of 4 aggregated descriptors; 1 for each type of
	 *         ServiceStateDescriptor.
	 */
	public static List aggregateStatusDescriptors(List descriptors)
	{
		// vars used to hold the aggregated count & last modified time
		int goodCount = 0, margCount = 0, badCount = 0, indCount = 0;
		long goodTime = 0, margTime = 0, badTime = 0, indTime = 0;

		for (int i = 0; i < descriptors.size(); i++)
		{
			ServiceStateDescriptor desc = (ServiceStateDescriptor) descriptors.get(i);

			if (!(desc instanceof ServiceStateDescriptor))
			{
				throw new IllegalArgumentException("descriptors must contain all ServiceStateDescriptor instances");
			}

			// add our count to the correct counter & determine if the last
			// modified time is the most up-to-date
			int count = desc.getCount();
			long time = desc.getLastModified().getTime();
			// Types 2, 1 and 0 are Bad, Marginal and Good; every other type, including -1, is
			// counted as Indeterminate. For example, counts of 3 and 4 of type 1 sum to a Marginal
			// count of 7.
			if (desc.getType() == 2)
			{
				badCount += count;
				badTime = time > badTime ? time : badTime;
			}
			else if (desc.getType() == 1)
			{
				margCount += count;
				margTime = time > margTime ? time : margTime;
			}
			else if (desc.getType() == 0)
			{
				goodCount += count;
				goodTime = time > goodTime ? time : goodTime;
			}
			else
			{
				indCount += count;
				indTime = time > indTime ? time : indTime;
			}
		}

		// now that we have aggregated counts, we need to fill in any missing
		// last modified times... after this, there should be a valid time for
		// each descriptor type
		long defaultTime = System.currentTimeMillis();
		// Zero marks a bucket that received no time, so it is given the current time instead, and
		// every returned descriptor has a nonzero date.
		indTime = indTime == 0 ? defaultTime : indTime;
		goodTime = goodTime == 0 ? defaultTime : goodTime;
		margTime = margTime == 0 ? defaultTime : margTime;
		badTime = badTime == 0 ? defaultTime : badTime;

		// create the new descriptors
		ArrayList newDescriptors = new ArrayList();

		// The output always has four entries in the order Indeterminate, Good, Marginal, Bad, with
		// types -1, 0, 1 and 2.
		newDescriptors.add(new ServiceStateDescriptorImpl(indCount, -1, indTime));
		newDescriptors.add(new ServiceStateDescriptorImpl(goodCount, 0, goodTime));
		newDescriptors.add(new ServiceStateDescriptorImpl(margCount, 1, margTime));
		newDescriptors.add(new ServiceStateDescriptorImpl(badCount, 2, badTime));

		return newDescriptors;
	}
}
