/*
 * Turns the rows of a resource query into batches of ResourceValue. Each row becomes a
 * ResourceContent, or a ResourceGroupContent when its group flag is positive. It is filled from
 * the fixed leading columns, then from parent and reference columns and from typed attribute
 * blocks. Where those blocks sit is set by the result set wrapper's maxima and by the row's
 * resource type. The ResourceFilterList decides whether attributes are read and whether aliases or
 * group members are wanted. Tags, aliases and group members are then fetched for the whole batch
 * with one alias finder call each, and any failure is logged and rethrown as
 * OMIllegalStateException.
 */
package com.caldazo.sm.rm.dom.resource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.rm.dom.group.ResourceGroupContent;
import com.caldazo.sm.rm.dom.group.ResourceGroupValue;
import com.caldazo.sm.rm.dom.resource.aliases.AliasContent;
import com.caldazo.sm.rm.dom.resource.persist.ResultSetWrapper;
import com.caldazo.sm.rm.dom.resource.tags.ResourceTagType;
import com.caldazo.sm.rm.dom.type.RTAttribute;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.om.common.AbstractResultSetIterator;
import com.caldazo.sm.rm.om.common.ResourceIterator;
import com.caldazo.sm.rm.util.Dependency;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResourceValueResultIterator extends AbstractResultSetIterator implements
        ResourceIterator {
    static final long serialVersionUID = 3469655420229077834L;
    
    /**
     * The fixed columns are: 1 key, 2 user label, 3 description, 4 creator, 5 creation timestamp,
     * 6 filter, 7 filter type, 8 group flag, 9 resource type key, 10 rollup id, 11 GI and 12
     * timezone. All variable columns follow these.
     */
    private static final int FIXED_FIELDS = 12; // number of fixed leading columns in each row
    
    private final ResourceFilterList resourceFilterList;

    /**
     * Shared zero-length result for requests that cannot read rows; an empty array has no slots a
     * caller could change.
     */
    private static ResourceValue[] resourceValueZero = new ResourceValue[0];
    
    private ResourceAliasFinder aliasFinder;   
    
    /**
     * Looked up by ResourceTypeKey to get a ResourceTypeValue, which labels each entity and
     * supplies its parent count, rollup levels and attributes.
     */
    protected Map resourceTypes = null;
    
    /**
     * Column counts of the variable blocks. They stay 0 unless the ResultSetWrapper constructor
     * sets them, and while all four attribute counts are 0 no plain attributes are read.
     */
    private int maxParents = 0;
    private int maxStringAttributes = 0;
    private int maxIntegerAttributes = 0;
    private int maxNumberAttributes = 0;
    private int maxDateAttributes = 0;
    
    
    public ResourceValueResultIterator(ResultSet results, ResourceFilterList resourceFilterList, ResourceAliasFinder aliasFinder, final Map resourceTypes) throws RemoteException,
            OMException {
        super(results);
        this.resourceFilterList = resourceFilterList;
        this.aliasFinder = aliasFinder;
        
        this.resourceTypes = resourceTypes;
    }

    /**
     * No result set is passed here, so getNext returns the empty array whenever the inherited
     * results field is null.
     */
    public ResourceValueResultIterator(ResourceFilterList resourceFilterList) throws RemoteException,
                OMException
    {
        this.resourceFilterList = resourceFilterList;
    }
    
    public ResourceValueResultIterator(ResultSetWrapper results, ResourceFilterList resourceFilterList, ResourceAliasFinder aliasFinder, final Map resourceTypes) throws RemoteException,
            OMException 
    {
        this(results.getResultSet(), resourceFilterList, aliasFinder, resourceTypes);
        // The wrapper's maxima fix where each attribute block starts, because every row carries
        // the same number of columns.
        this.maxParents = results.getMaxNumberOfParents();
        this.maxStringAttributes = results.getMaxStringAttributes();
        this.maxIntegerAttributes = results.getMaxIntegerAttributes();
        this.maxNumberAttributes = results.getMaxNumberAttributes();
        this.maxDateAttributes = results.getMaxDateAttributes();
    }

    @Override
    public ResourceValue[] getNext(int howMany) throws RemoteException, OMException {

        // A non-positive count or a missing result set returns the shared empty array without
        // reading any rows.
        if (howMany <= 0 || results == null) {
            return resourceValueZero;
        }

        // Collect resources
        int index = 0;
        // Sized for the full request and trimmed at the end if fewer rows remain.
        final ResourceValue[] array = new ResourceValue[howMany];
        // Collect aliases
        final ArrayList<Integer> aliasKeys = new ArrayList<Integer>();
        // Obtain Tags
        final ArrayList<Integer> tags = new ArrayList<Integer>();
        // Obtain Group memberships.
        final ArrayList<Integer> groupKeys = new ArrayList<Integer>();

        ResourceIterator itr = null;

        try
        {
            int upFields = this.results.getMetaData().getColumnCount() - FIXED_FIELDS;
            
            while (index < howMany && results.next()) {

                int isGroup = results.getInt(8);
                // The group flag in column 8 decides the concrete class; any positive value makes
                // the row a group.
                ResourceContent entity = isGroup > 0  ? new ResourceGroupContent() : new ResourceContent();
                array[index] = entity;
                
                entity.setResourceKey(results.getInt(1));
                entity.setUserLabel(results.getString(2));
                entity.setDescription(results.getString(3));
                entity.setCreator(results.getString(4));
                entity.setCreationDate(results.getTimestamp(5));
                
                String value = results.getString(6);
                // A null filter, filter type or GI column leaves the matching setter uncalled
                // instead of passing it null.
                if ( value != null ) {
                    entity.setResourceFilter(value);
                }
                
                value = results.getString(7);
                if ( value != null ) {
                    entity.setResourceFilterType(value);
                }
                
                final ResourceTypeKey resourceTypeKey  = new ResourceTypeKey();
                // The type lookup relies on this key matching a key in the resourceTypes map; with
                // no match, the resource type label is not set.
                resourceTypeKey.setPrimaryKey(results.getString(9));
                entity.setResourceTypeKey(resourceTypeKey);
                
                entity.setRollupId(results.getInt(10));
                
                ResourceTypeValue resourceTypeValue = null;
                if (resourceTypes!=null) {
                    resourceTypeValue = (ResourceTypeValue) resourceTypes.get(resourceTypeKey);
                    if (resourceTypeValue != null)
                        entity.setResourceType(resourceTypeValue.getUserLabel());
                }
                               
                value = results.getString(11);
                if (value != null) {
                    entity.setGI(value);
                }

                
                // getInt returns 0 for SQL NULL, so wasNull is checked to leave the timezone unset
                // rather than store 0.
                Integer tz = results.getInt(12);
                if (! results.wasNull()) {
                    entity.setTimezone(tz);
                }
                
                // The number of parent columns for this row is the type's parent count at the
                // entity's rollup level.
                int numberOfParents = resourceTypeValue.getNumberOfParents(entity.getRollupId());
                
                boolean loadAttributes = false;
                RollupLevel[] levels = resourceTypeValue.extractRollupLevels();
                // Parents and attributes are read only if some rollup level of the type has an
                // entry in the filter list; the loop stops at the first match.
                if (levels != null) {
                    for (int i = 0; i < levels.length; i++) {
                        RollupLevel tmp = levels[i];
                        loadAttributes = resourceFilterList.find(tmp.getId()) != null;
                        if (loadAttributes) {
                            break;
                        }
                    }
                }
                
                /***************************************************
                 * Determine the number of attributes
                 * *************************************************/
                int numberOfRefAttributes = 0;
                int numberOfPlainAttributes = 0;
                RTAttribute[] resourceTypeAttributes = resourceTypeValue.getAttributes();
                if (resourceTypeAttributes != null) {
                    for (int i = 0; i < resourceTypeAttributes.length; i++) {
                        RTAttribute attribute = resourceTypeAttributes[i];
                        
                        // An attribute at level 0 applies to every rollup level, and any other
                        // attribute applies only to its own level. A positive reference level
                        // marks a reference attribute, which is counted separately from plain
                        // ones.
                        if (attribute.getLevel() == 0 || attribute.getLevel() == entity.getRollupId().intValue()) {
                            if (attribute.getReflevel() > 0) {
                                numberOfRefAttributes++;
                            }
                            else {
                                numberOfPlainAttributes++;
                            }
                        }
                    }
                }
                
                /******************************************
                 * Transform parameter columns into
                 * parameter arrays.
                 *******************************************/
                List<Integer> parents = new ArrayList<Integer>();
                if (loadAttributes) {
                    int p;
                    if (numberOfParents > 0)
                    {
                        for (int j = 0; j < numberOfParents; j++) {
                            // Parents start right after the fixed columns, so with 2 parents they
                            // are columns 13 and 14. A value of 0 means no parent and is skipped.
                            p = results.getInt(FIXED_FIELDS + j + 1);
                            if (p != 0) {
                                parents.add(new Integer(p));
                            }
                        }
                    }
                    if (numberOfRefAttributes > 0)
                    {
                        for(int i = 0; i < numberOfRefAttributes; i++) {
                            // Reference attribute keys follow this row's parent columns and go
                            // into the same parents list; with 2 parents and 1 reference, the
                            // reference is column 15.
                            p = results.getInt(FIXED_FIELDS + numberOfParents + i + 1 );
                            if (p != 0) {
                                parents.add(new Integer(p));
                            }
                        }
                    }
                    
                    if (this.maxDateAttributes > 0 || this.maxStringAttributes > 0 || this.maxNumberAttributes > 0 || this.maxIntegerAttributes > 0) {
                        // Plain attributes sit in four typed blocks after maxParents parent
                        // columns: strings, then integers, numerics and dates. With maxParents 3,
                        // 2 string columns, 1 integer column and 1 numeric column, the blocks
                        // start at 16, 18, 19 and 20.
                        int stringIndex = FIXED_FIELDS + this.maxParents + 1;                   
                        int integerIndex = stringIndex + this.maxStringAttributes;
                        int numericIndex = integerIndex + this.maxIntegerAttributes;
                        int dateIndex = numericIndex + this.maxNumberAttributes;
                        
                        Object[] attributes = new Object[numberOfPlainAttributes];
                        if (resourceTypeAttributes != null) {
                            int j = 0;
                            // Attributes are matched to columns by order. Each plain attribute of
                            // this level takes the next unread column of its SQL type's block, and
                            // its slot in the array follows the type's attribute order.
                            for (int i = 0; i < resourceTypeAttributes.length; i++) {
                                RTAttribute attribute = resourceTypeAttributes[i];
                                if (attribute.getLevel() == 0 || attribute.getLevel() == entity.getRollupId().intValue()) {
                                    if (attribute.getReflevel() == 0) {
                                        switch (attribute.getType()) {
                                            case Types.NUMERIC: {
                                                attributes[j] = results.getBigDecimal(numericIndex++);
                                                break;
                                            }
                                            
                                            case Types.INTEGER: {
                                                attributes[j] = results.getInt(integerIndex++);
                                                break;
                                            }
                                            
                                            case Types.VARCHAR: {
                                                attributes[j] = results.getString(stringIndex++);
                                                break;
                                            }
                                            
                                            case Types.TIMESTAMP: {
                                                attributes[j] = results.getTimestamp(dateIndex++);
                                                break;
                                            }
                                            
                                            default: {
                                                // Only NUMERIC, INTEGER, VARCHAR and TIMESTAMP are
                                                // mapped; any other type aborts the batch through
                                                // the catch below.
                                                throw new RuntimeException("Invalid Resource Type Attribute SQL type: " + attribute.getType());
                                            }
                                        }
                                        // This matters most for INTEGER, where getInt would
                                        // otherwise leave a boxed 0 for SQL NULL.
                                        if (results.wasNull()) {
                                            attributes[j] = null;
                                        }
                                        j++;
                                    }
                                }
                            }
                        }
                        entity.setAttributes(attributes);
                    }
                }
                // The parents are set even when attributes were not loaded, giving an empty array
                // rather than null.
                entity.setParents(parents.toArray(new Integer[parents.size()]));

                // When no filter exists for the row's rollup level, the first filter in the list's
                // HashMap order is used instead.
                ResourceFilter element = resourceFilterList.find(entity.getRollupId()); 
                if ( element == null ) {
                    Iterator iterator = resourceFilterList.iterator();
                    if ( iterator.hasNext() ) {
                        ResourceFilter filter = (ResourceFilter)iterator.next();
                        element = filter;
                    }
                }
                
                // Tags are requested for every row. Aliases are requested only for plain
                // resources, and members only for groups, and only when the row's filter asks for
                // them.
                tags.add(entity.getResourceKey());
                
                if (isGroup > 0) {
                    if ( element.isLoadGroups() ) {
                        groupKeys.add(entity.getResourceKey());
                    }
                } else {
                    if ( element.isLoadAliases() ) {
                        aliasKeys.add(entity.getResourceKey());
                    }
                }
                
                index++;
            }
            
            // A new empty array is returned when the result set had no more rows.
            if (index == 0) {
                return new ResourceValue[0];
            }
            
            // Get aliases and add to each resource
            if (aliasKeys.size() > 0) {
                // One lookup covers the whole batch, and each entity then takes its dependants by
                // resource key.
                Dependency<Integer, AliasContent> dependency = aliasFinder.findAliases(aliasKeys);
                for (int i = 0; i < index; i++) {
                    array[i].setAliases(dependency.getDependants(array[i].getResourceKey()));
                }
            }
            
            // Get group memberships and add to each group
            if (groupKeys.size() > 0) {
                Dependency<Integer, Integer> dep = aliasFinder.findGroupMembers(groupKeys);
                for (int i = 0; i < index; i++) {
                    // Only group entities can take member keys.
                    if (array[i] instanceof ResourceGroupValue) {
                        ((ResourceGroupValue)array[i]).setResources(dep.getDependants(array[i].getResourceKey()));
                    }
                }
            }
            
            if (tags.size() > 0) {
                // Only computation tags are fetched as instantiation tags.
                Dependency<Integer, String> tdep = aliasFinder.findResourceTags(tags, ResourceTagType.COMPUTATION_TAG);
                for (int i = 0; i < index; i++) {
                    array[i].setInstantiationTags(tdep.getDependants(array[i].getResourceKey()));
                }
            }
            
            // A full batch is returned as is; a short one is copied into an array of exact size so
            // callers see no null slots.
            if (index == howMany) {
                return array;
            }

            // Shrink result
            ResourceValue[] newArray = new ResourceValue[index];
            System.arraycopy(array, 0, newArray, 0, index);
            return newArray;
            
        } catch (Exception exception) {
            // Every exception, including SQL errors and the unsupported-type error, is logged and
            // rethrown with only its message.
            LoggingManager.getLogger(getClass()).error(exception);
            throw new OMIllegalStateException(exception.getMessage());
        } finally {
        
            if (itr!=null) {
                itr.release();
            }
        }
    }


    @Override
    public void release() throws RemoteException {
        // The inherited release runs first, and then the alias finder reference is dropped.
        super.release();
        aliasFinder = null;
    }
}
