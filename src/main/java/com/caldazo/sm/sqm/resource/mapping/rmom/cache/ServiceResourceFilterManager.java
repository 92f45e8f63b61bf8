package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.om.common.EntityValue;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.resource.ResourceManagerFacade;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResource;
import com.caldazo.sm.sqm.resource.mapping.rmom.AdapterServiceResourceGroup;
import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;

import java.util.Iterator;
import java.util.List;

/**
 * Class managing service resource level adaptation.
 */
public final class ServiceResourceFilterManager {

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Class instance.
     */
    private static ServiceResourceFilterManager
	instance = null;

    /**
     * Returns the shared instance, creating it on first use.
     * @return the shared instance of this class
     */
    private static ServiceResourceFilterManager getInstance() {
	// Lazy creation with no lock, so two threads calling first at the same moment may each build
	// an instance; after that every caller sees the one stored here.
	return instance == null 
	    ? (instance = new ServiceResourceFilterManager()) : instance;
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * The logger.
     */
    private final CTLogger
	output = LoggingManager.getLogger(
	    ServiceResourceFilterManager.class
	);

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Private constructor; use the shared instance.
     */
    private ServiceResourceFilterManager() {
        // The facade is fetched once here, so add and remove always resolve group members through
        // the same facade.
        resManager = ResourceManagerFacade.getInstance();
    }

    ////////////////////////////////////////////////////////////////////////////

    /** Cache/Resource facade. **/
    private ResourceManagerFacade resManager;

    ////////////////////////////////////////////////////////////////////////////

    /** Predefined resource type name. **/
    static final String IMSI = "IMSI";
    /** Predefined resource type name. **/
    static final String MSISDN = "MSISDN";

    /** IMSI filter. **/
    private ServiceResourceFilter filterIMSI
	= new ServiceResourceFilter();
    /** MSISDN filter. **/
    private ServiceResourceFilter filterMSISDN
	= new ServiceResourceFilter();

    /** Returns the given working copy, or a fresh copy of the IMSI filter if none yet. **/
    final ServiceResourceFilter copyIMSI(ServiceResourceFilter copy) {
	// Within one add, remove or update run, the first matching resource makes the copy and later
	// resources reuse it, so the shared filter is copied at most once per run.
	if (copy != null) return copy;
	else {
	    // Copying under the filter's own lock keeps the copy from being taken while that filter
	    // object is locked elsewhere.
	    synchronized (filterIMSI) {
		return new ServiceResourceFilter(filterIMSI);
	    }
	}
    }

    /** Returns the given working copy, or a fresh copy of the MSISDN filter if none yet. **/
    final ServiceResourceFilter copyMSISDN(ServiceResourceFilter copy) {
	if (copy != null) return copy;
	else {
	    synchronized (filterMSISDN) {
		return new ServiceResourceFilter(filterMSISDN);
	    }
	}
    }

    /** Replaces the IMSI filter with the given copy, if any. **/
    final void setIMSI(ServiceResourceFilter copy) {
	// A null copy means no resource of this type was touched, so the current filter stays as it
	// is.
	if (copy == null) return;
	else {
	    synchronized (filterIMSI) {
		// Swapping in a whole new object means readers in lookup see either the old filter or the
		// finished new one, never a half-edited one.
		filterIMSI = copy;
	    }
	}
    }

    /** Replaces the MSISDN filter with the given copy, if any. **/
    final void setMSISDN(ServiceResourceFilter copy) {
	if (copy == null) return;
	else {
	    synchronized (filterMSISDN) {
		filterMSISDN = copy;
	    }
	}
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Add all resource mappings using provided resource group.
     *
     * @param group the mapping service resource group.
     * @exception AdapterException if adaptation action failed.
     */
    public static final void addGroup(
	AdapterServiceResourceGroup group
    ) throws AdapterException {
	getInstance().add(group);
    }

    /**
     * Removes adaptations using provided resource group.
     *
     * @param key the key of the resource group.
     * @exception AdapterException if adaptation action failed.
     */
    public static final void removeGroup(ResourceKey key)
    throws AdapterException {
	getInstance().remove(key);
    }

    /**
     * Does nothing; group changes run through the instance method update, which has no public
     * static entry here.
     */
    public static void updateGroup(AdapterServiceResourceGroup group) {
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Add all resource mappings using provided resource group.
     *
     * @param group the mapping service resource group.
     * @exception AdapterException if adaptation action failed.
     */
    final synchronized void add(AdapterServiceResourceGroup group)
    throws AdapterException {

	// Changes go into private copies and are only installed after the whole loop succeeds; if an
	// exception escapes, the copies are dropped and the shared filters stay unchanged.
	ServiceResourceFilter copyIMSI = null;
	ServiceResourceFilter copyMSISDN = null;
	try {

	    List containedResources = null;
	    {
		ResourceGroupValue
		    value = (ResourceGroupValue)group.getEntityValue();
		if (value != null) {
		    try {
			// Groups whose resource list was never loaded are treated like groups with no members,
			// and an argument error while reading the list is ignored the same way.
			if (((EntityValue) value).isPopulated("RESOURCES")) {
			    containedResources = value.getResources();
			}
		    } catch (OMIllegalArgumentException ex) {
		    }
		}
	    }
	    if (containedResources != null) {
		Iterator it = containedResources.iterator();
		while (it.hasNext()) {
		    ResourceKey key = (ResourceKey)it.next();
		    AdapterServiceResource
			resource = (AdapterServiceResource)resManager
				   .findResource(key);
		    // Members missing from the resource cache are skipped rather than failing the whole
		    // group.
		    if (resource == null) continue;

		    ResourceValue
			resourceValue = (ResourceValue)resource.getEntityValue();
		    String filterType = null;
		    String filterValue = null;
		    try {
			filterType = resourceValue.getResourceFilterType();
			filterValue = resourceValue.getResourceFilter();
			// Expressions that convert rejects come back null and are skipped by the check below.
			filterValue = convert(filterValue);
			if (filterType == null
			    || filterValue == null) continue;
		    } catch (Exception ex) {
			// Any error while reading one member's filter skips only that member.
			continue;
		    }

		    if (output.isDebug4On()) {
			output.debug4("Group filter add "+group.getName()+" "+
			    resource.getName()+": "+filterType+":"+filterValue
			);
		    }

		    // Only IMSI and MSISDN filter types are indexed; other types are ignored.
		    if (this.IMSI.equals(filterType)) {
			copyIMSI = copyIMSI(copyIMSI);
			copyIMSI.addResource(
			    filterValue, resource, group
			);
		    } else if (this.MSISDN.equals(filterType)) {
			copyMSISDN = copyMSISDN(copyMSISDN);
			copyMSISDN.addResource(
			    filterValue, resource, group
			);
		    }
		}
	    }

	} catch (AdapterException ex) {
	    if (output.isDebug4On()) output.error(ex);
	    throw ex;
	} catch (Exception ex) {
	    if (output.isDebug4On()) output.error(ex);
	    throw new AdapterException(ex);
	}

	// Both setters ignore null, so a type with no matching members keeps its current filter.
	setMSISDN(copyMSISDN);
	setIMSI(copyIMSI);
    }

    /**
     * Removes adaptations using provided resource group.
     *
     * @param key the key of the resource group.
     * @exception AdapterException if adaptation action failed.
     */
    final synchronized void remove(ResourceKey key)
    throws AdapterException {

	ServiceResourceFilter copyIMSI = null;
	ServiceResourceFilter copyMSISDN = null;

	try {

	    AdapterServiceResourceGroup group =
		(AdapterServiceResourceGroup)resManager.getResourceGroup(key);
	    if (group == null) {
		// An unknown group key is only logged; the method returns without throwing and changes
		// nothing.
		output.debug1("Can't remove filter: Group "+key+" not found in group cache");
		return;
	    }

	    List containedResources = null;
	    {
		ResourceGroupValue
		    value = (ResourceGroupValue)group.getEntityValue();
		if (value != null) {
		    try {
			if (((EntityValue) value).isPopulated("RESOURCES")) {
			    containedResources = value.getResources();
			}
		    } catch (OMIllegalArgumentException ex) {
		    }
		}
	    }
	    if (containedResources != null) {
		Iterator it = containedResources.iterator();
		while (it.hasNext()) {
		    ResourceKey rkey = (ResourceKey)it.next();
		    AdapterServiceResource
			resource = (AdapterServiceResource)
				   resManager.getResource(rkey);
		    if (resource == null) continue;

		    ResourceValue
			resourceValue = (ResourceValue)resource.getEntityValue();
		    String filterType = null;
		    String filterValue = null;
		    try {
			filterType = resourceValue.getResourceFilterType();
			filterValue = resourceValue.getResourceFilter();
			filterValue = convert(filterValue);
			if (filterType == null
			    || filterValue == null) continue;
		    } catch (Exception ex) {
			continue;
		    }

		    if (output.isDebug4On()) {
			output.debug4("Group filter remove "+group.getName()+" "+
			    resource.getName()+": "+filterType+":"+filterValue
			);
		    }

		    // Must mirror add: the same type test and converted value, so that the entry added
		    // earlier is the one removed.
		    if (this.IMSI.equals(filterType)) {
			copyIMSI = copyIMSI(copyIMSI);
			copyIMSI.removeResource(
			    filterValue, resource, group
			);
		    } else if (this.MSISDN.equals(filterType)) {
			copyMSISDN = copyMSISDN(copyMSISDN);
			copyMSISDN.removeResource(
			    filterValue, resource, group
			);
		    }
		}
	    }

	} catch (AdapterException ex) {
	    if (output.isDebug4On()) {
		output.debug4("Remove filter failed: "+ex);
		output.error(ex);
	    }
	    throw ex;
	} catch (Exception ex) {
	    if (output.isDebug4On()) {
		output.debug4("Remove filter failed: "+ex);
		output.error(ex);
	    }
	    throw new AdapterException(ex);
	}

	setIMSI(copyIMSI);
	setMSISDN(copyMSISDN);
    }

    /**
     * Converts a filter expression "prefix:value", whose value repeats the
     * prefix up to its second dash, into "prefix:remainder"; returns null
     * for expressions that don't fit this form.
     */
    private String convert(String filterValue) {

	if (filterValue == null) return null;
	// A colon at index 0 or no colon at all means there is no prefix, so the expression is
	// rejected.
	int cndx = filterValue.indexOf(':');
	if (cndx <= 0) {
	    if (output.isDebug1On()) output.debug1("Skipping filter expression: "+filterValue);
	    return null;
	}
	// Compares the prefix with the start of the value one character at a time, for no more than
	// the prefix length or the value length. A mismatch rejects; the second dash seen ends the
	// match. Example: "a-b-c:a-b-c-42" matches through the second dash at index 3 and gives
	// "a-b-c:42".
	for (int i=0, numDashes=0, max=filterValue.length()-cndx-1;
	(i<max && i<cndx); i++
	) {
	    char ch = filterValue.charAt(i);
	    if (ch != filterValue.charAt(i+cndx+1)) {
		if (output.isDebug1On()) output.debug1("Skipping filter expression (cc/nc) mismatch: "+filterValue);
		return null;
	    }
	    // numDashes++ != 0 is true only from the second dash on; the first dash only increments
	    // the counter.
	    if (ch == '-' && numDashes++ != 0) {
		return filterValue.substring(0, cndx)+':'+
		    filterValue.substring(cndx+i+2)
		;
	    }
	}
	// Reached when the prefix or the value ran out before a second dash was found.
	if (output.isDebug1On()) output.debug1("Skipping filter expression (no cc/nc): "+filterValue);
	return null;
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Update indices using given group.
     *
     * @param newGroup the modified group.
     * @exception AdapterException if action failed.
     */
    final synchronized void update(AdapterServiceResourceGroup newGroup)
    throws AdapterException {

	ServiceResourceFilter copyIMSI = null;
	ServiceResourceFilter copyMSISDN = null;
	try {

	    // The old membership is read back from the cache under the same key, so the new group must
	    // share the key of the group it replaces.
	    ResourceKey key = newGroup.getResourceKey();
	    AdapterServiceResourceGroup oldGroup =
		(AdapterServiceResourceGroup)resManager.getResourceGroup(key);
	    if (oldGroup == null) {
		output.debug1("Can't update filter: Group "+key+" not found in group cache");
		return;
	    }
	    List containedResources = null;
	    {
		ResourceGroupValue
		    value = (ResourceGroupValue)oldGroup.getEntityValue();
		if (value != null) {
		    try {
			if (((EntityValue) value).isPopulated("RESOURCES")) {
			    containedResources = value.getResources();
			}
		    } catch (OMIllegalArgumentException ex) {
		    }
		}
	    }
	    // First pass removes the entries of the cached old group; the second pass adds the entries
	    // of the new group to the same copies, so only one new filter per type is installed.
	    if (containedResources != null) {
		Iterator it = containedResources.iterator();
		while (it.hasNext()) {
		    ResourceKey rkey = (ResourceKey)it.next();
		    AdapterServiceResource
			resource = (AdapterServiceResource)
				   resManager.getResource(rkey);
		    if (resource == null) continue;

		    ResourceValue
			resourceValue = (ResourceValue)resource.getEntityValue();
		    String filterType = null;
		    String filterValue = null;
		    try {
			filterType = resourceValue.getResourceFilterType();
			filterValue = resourceValue.getResourceFilter();
			filterValue = convert(filterValue);
			// Unlike add and remove, a null filter type is not rejected here; it matches neither
			// type below and so is ignored.
			if (filterValue == null) continue;
		    } catch (Exception ex) {
			continue;
		    }

		    if (this.IMSI.equals(filterType)) {
			copyIMSI = copyIMSI(copyIMSI);
			copyIMSI.removeResource(
			    filterValue, resource, oldGroup
			);
		    } else if (this.MSISDN.equals(filterType)) {
			copyMSISDN = copyMSISDN(copyMSISDN);
			copyMSISDN.removeResource(
			    filterValue, resource, oldGroup
			);
		    }
		}
	    }

	    // Add modified group with each contained resource
	    containedResources = null;
	    {
		ResourceGroupValue
		    value = (ResourceGroupValue)newGroup.getEntityValue();
		if (value != null) {
		    try {
			if (((EntityValue) value).isPopulated("RESOURCES")) {
			    containedResources = value.getResources();
			}
		    } catch (OMIllegalArgumentException ex) {
		    }
		}
	    }
	    if (containedResources != null) {
		Iterator it = containedResources.iterator();
		while (it.hasNext()) {
		    ResourceKey rkey = (ResourceKey)it.next();
		    AdapterServiceResource
			resource = (AdapterServiceResource)
				   resManager.getResource(rkey);
		    if (resource == null) continue;

		    ResourceValue
			resourceValue = (ResourceValue)resource.getEntityValue();
		    String filterType = null;
		    String filterValue = null;
		    try {
			filterType = resourceValue.getResourceFilterType();
			filterValue = resourceValue.getResourceFilter();
			filterValue = convert(filterValue);
			if (filterValue == null) continue;
		    } catch (Exception ex) {
			if (output.isDebug1On()) {
			    output.error(ex);
			}
			continue;
		    }

		    if (this.IMSI.equals(filterType)) {
			copyIMSI = copyIMSI(copyIMSI);
			copyIMSI.addResource(
			    filterValue, resource, newGroup
			);
		    } else if (this.MSISDN.equals(filterType)) {
			copyMSISDN = copyMSISDN(copyMSISDN);
			copyMSISDN.addResource(
			    filterValue, resource, newGroup
			);
		    }
		}
	    }

	} catch (AdapterException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new AdapterException(ex);
	}

	setIMSI(copyIMSI);
	setMSISDN(copyMSISDN);
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Checks if a resource type is supposed to be transient.
     *
     * @param resourceTypeName the name of the resource type.
     * @return true if the orphan resources of the given type expected
     */
    public static final boolean isTransientResource(String resourceTypeName) {
	// True exactly for the two types indexed by this class.
	return (IMSI.equals(resourceTypeName) || MSISDN.equals(resourceTypeName));
    }

    /**
     * Finds all group referencing the given resource.
     *
     * @param resource the resource in member role.
     * @return null or a list of group referencing the given resource.
     * @exception AdapterException on error.
     */
    public static final List lookup(Resource resource)
    throws AdapterException {
	ServiceResourceFilterManager
	    instance = getInstance();
	ServiceResourceFilter
	    filter = null;
	String type = resource.getResourceType().getName();
	if (IMSI.equals(type)) {
	    // Taking the lock only reads the current reference; match then runs on that object outside
	    // the lock, which works because setters replace the object instead of changing it.
	    synchronized (instance.filterIMSI) {
		filter = instance.filterIMSI;
	    }
	} else if (MSISDN.equals(type)) {
	    synchronized (instance.filterMSISDN) {
		filter = instance.filterMSISDN;
	    }
	}
	// Resource types other than IMSI and MSISDN have no filter and always give null.
	if (filter == null) return null;
	return filter.match(resource.getName(), null);
    }
}
