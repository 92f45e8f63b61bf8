package com.caldazo.sm.sqm.data.process;

import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.type.dictionary.TypeDescriptor;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.persist.spooler.SpoolerContext;
import com.caldazo.sm.shared.interfaces.resource.Resource;
import com.caldazo.sm.sqm.data.PublisherContext;
import com.caldazo.sm.sqm.persist.Persistence;

import java.util.ArrayList;

/** Manages data persistence for output message. */
public final class PersistenceRule {

    /**
     * Single quote put around and between group resource names, e.g. names a and b give 'a'b'.
     */
    private static final char SEP = '\'';
    /** Data relation instance. */
    final Relation relation;

    /** Prepared SQL statement. */
    private final String insertPreparedStatement;

    /** Types of the prepared statement variables. */
    private final TypeDescriptor[] insertPreparedVarTypes;

    /** Prepared statement variables. */
    private final Object[] insertVariables;

    /** Internal persistence context identifier. */
    private int persistenceContextId = -1;

    /**
     * Mandatory <tt>Mapping</tt>s comes from the existing default attributes of input message, which are enlisted also within same set when publisher context is
     * built. It does not have default values as they are defaulted as appropriate within publishing process.
     */
    private final Mapping[] defaults;

    /**
     * <tt>Mapping</tt>s from wildcard attributes of an input message.
     */
    private final Mapping[] data;

    /**
     * <tt>Mapping</tt>s from predefined set of resource keys of an input value. They can be modified by <tt>Active</tt> processor at any time, so should be
     * determined dynamically at the moment when data put into calculator.
     */
    private final Mapping[] resources;

    /**
     * <tt>Mapping</tt>s from predefined set of group resource keys of an input value. They can be modified by <tt>Active</tt> processor at any time, so should
     * be determined dynamically at the moment when data put into calculator.
     */
    private final Mapping[] groupMembers;

    /**
     * <tt>Mapping</tt>s from predefined set of group resource keys of an input value. They can be modified by <tt>Active</tt> processor at any time, so should
     * be determined dynamically at the moment when data put into calculator.
     */
    private final Mapping[] groupResources;

    /**
     * <tt>Mapping</tt>s from input values related to calculator input and possible defined output variables. It can be used to copy results obtained within
     * aggregation for aggregated variables. So they have corresponding indices.
     */
    private final Mapping[] variables;

    /**
     * <tt>Mapping</tt>s from input values related to static calculator input and possible defined output variables. It can be used to copy results obtained
     * within aggregation for aggregated variables. So they have corresponding indices.
     */
    private final Mapping[] svariables;

    /**
     * <tt>Mapping</tt>s from input values related to group identities and possible defined GI based output attributes. GIs can be accessed statically as they
     * are bound to a specific persistence context.
     */
    private final Mapping[] gis;

    /**
     * When false, maxlen and maxval limits are ignored and only mandatory checks can reject a row.
     */
    private boolean validateKPIs = false;

    /**
     * Holds the offending value from the last failed validation until getLastInvalidValue reads
     * and clears it.
     */
    private String lastInvalidValue = null;

    /**
     * Reused buffer for building group strings; shared state means process must not run
     * concurrently on one rule.
     */
    private final CTStringBuffer temp = new CTStringBuffer();

    /**
     * Constructs the instance of a persistence rule. Basically copies all the passing parameters to internal structures.
     * 
     * @param relation
     *            Data relation instance.
     * @param insertPreparedStatement
     *            SQL statement to initiate prepared statement.
     * @param insertPreparedVarTypes
     *            Types of the prepared statement variables.
     * @param defaults
     *            <tt>Mapping</tt>s related to default attributes of input message.
     * @param data
     *            <tt>Mapping</tt>s related to wildcard attributes of input message.
     * @param resources
     *            <tt>Mapping</tt>s related to resources of input message.
     * @param groupMembers
     *            <tt>Mapping</tt>s related to group resource keys of input message.
     * @param groupResources
     *            <tt>Mapping</tt>s related to group resource values of input message.
     * @param variables
     *            <tt>Mapping</tt>s related to calculated values of input message.
     * @param gis
     *            <tt>Mapping</tt>s related to group identities used in calculator.
     * @param validateKPIs
     *            flag which controls whether KPI validation should be performed
     */
    public PersistenceRule(Relation relation,
            String insertPreparedStatement,
            ArrayList insertPreparedVarTypes,
            Mapping[] defaults,
            Mapping[] data,
            Mapping[] resources,
            Mapping[] groupMembers,
            Mapping[] groupResources,
            Mapping[] variables,
            Mapping[] svariables,
            Mapping[] gis,
            boolean validateKPIs)
    {
        this.relation = relation;
        this.defaults = defaults;
        this.data = data;
        this.resources = resources;
        this.groupMembers = groupMembers;
        this.groupResources = groupResources;
        this.variables = variables;
        this.svariables = svariables;
        this.gis = gis;
        // insertVariables is sized from the type list, so it has one slot per statement variable.
        this.insertPreparedVarTypes = (TypeDescriptor[]) insertPreparedVarTypes.toArray(new TypeDescriptor[0]);
        this.insertPreparedStatement = insertPreparedStatement;
        this.insertVariables = new Object[insertPreparedVarTypes.size()];
        this.validateKPIs = validateKPIs;
    }

    /**
     * Sets identifier of a persistence context.
     * 
     * @param pContextId
     *            Identifier of a persistence context.
     */
    final void setPersistenceContextId(int pContextId) {
        persistenceContextId = pContextId;
    }

    /**
     * Returns identifier of a persistence context.
     * 
     * @return Identifier of a persistence context or -1 if context is not assigned.
     */
    final int getPersistenceContextId() {
        return persistenceContextId;
    }

    /**
     * Fills the prepared statement variables (after the preset defaults) from the given values.
     * 
     * @return Attribute index if some mandatory or valid value could not be set, -1 otherwise.
     */
    private int process(Object[] data, Resource[] resources, Resource[] groupValues, Resource[][] groupRes, Double[] vars, String[] svars) {
        int retCode = -1;

// Fill up all regular attribute fields with nulls. We cannot dispatch defaults here, as they are already preset.
        int startIndex = defaults.length;
        for (int j = startIndex; j < insertVariables.length; j++) {
            insertVariables[j] = null;
        }

// process resources that are filled in into prepared statement
        for (int j = 0; j < this.resources.length; j++) {
            Mapping attrMapping = this.resources[j];
            Resource resource = resources[attrMapping.index];
            if (resource == null) {
                if (attrMapping.mandatory) {
                    // The returned value is the output relIndex, not the input index, and the rest
                    // of insertVariables stays partly filled.
                    retCode = attrMapping.relIndex;
                    return retCode;
                }
            } else {
                if (validateKPIs) {
                    if (attrMapping.maxlen > 0 && resource.getName().length() > attrMapping.maxlen) {
                        lastInvalidValue = resource.getName();
                        retCode = attrMapping.relIndex;
                        return retCode;
                    }
                }
                insertVariables[startIndex + j] = resource.getName();
            }
        }
        startIndex += this.resources.length;

// process db ids and group values that are filled in into prepared statement
        for (int j = 0; j < groupMembers.length; j++) {
            Mapping attrMapping = groupMembers[j];
            Resource resource = groupValues[attrMapping.index];
            // A group member with a null or empty name is treated like a missing value.
            if (resource == null || resource.getName() == null || resource.getName().length() == 0) {
                if (attrMapping.mandatory) {
                    retCode = attrMapping.relIndex;
                    return retCode;
                }
            } else {
                if (validateKPIs) {
                    if (attrMapping.maxlen > 0 &&  resource.getName().length() > attrMapping.maxlen) {
                        lastInvalidValue = resource.getName();
                        retCode = attrMapping.relIndex;
                        return retCode;
                    }
                }
                insertVariables[startIndex + j] = resource.getName();
            }
        }
        startIndex += groupMembers.length;
// process group resources that are filled in into prepared statement
        for (int j = 0; j < groupResources.length; j++) {
            Mapping attrMapping = groupResources[j];
            Resource[] res = groupRes[attrMapping.index];
            // An empty group resource array counts as missing, like null.
            if (res == null || res.length == 0) {
                if (attrMapping.mandatory) {
                    retCode = attrMapping.relIndex;
                    return retCode;
                }
            } else {
                temp.clear();
                for (int k = 0; k < res.length; k++) {
                    temp.append(SEP);
                    temp.append(res[k].getName());
                }
                temp.append(SEP);
                String grStr=temp.toString();
                if (validateKPIs) {
                    if (attrMapping.maxlen > 0 && grStr.length() > attrMapping.maxlen) {
                        lastInvalidValue = grStr;
                        retCode = attrMapping.relIndex;
                        return retCode;
                    }
                }
                insertVariables[startIndex + j] = grStr;
            }
        }
        startIndex += groupResources.length;

// process data from input message
        for (int j = 0; j < this.data.length; j++) {
            Mapping attrMapping = this.data[j];
            Object attrValue = data[attrMapping.index];
            if (attrValue == null) {
                if (attrMapping.mandatory) {
                    retCode = attrMapping.relIndex;
                    return retCode;
                }
            } else {
                if (validateKPIs) {
                    // maxlen takes priority over maxval; a numeric check runs only when maxlen is
                    // 0, and the value must then be a Number.
                    if (attrMapping.maxlen > 0 ) {
                        if (attrValue.toString().length() > attrMapping.maxlen) {
                            lastInvalidValue = attrValue.toString();
                            retCode = attrMapping.relIndex;
                            return retCode;
                        }
                    } else if (attrMapping.maxval > 0) {
                        // The limit is exclusive: a value equal to maxval is rejected, e.g. maxval
                        // 100 rejects 100.0.
                        if (((Number)attrValue).doubleValue() >= attrMapping.maxval) {
                            lastInvalidValue = attrValue.toString();
                            return attrMapping.relIndex;
                       }
                    }
                        
                }
                insertVariables[startIndex + j] = attrValue;
            }
        }
        startIndex += this.data.length;

// process data from calculated values
        for (int j = 0; j < variables.length; j++) {
            Mapping attrMapping = variables[j];
            Double attrValue = vars[attrMapping.index];
            if (attrValue == null) {
                if (attrMapping.mandatory) {
                    retCode = attrMapping.relIndex;
                    return retCode;
                }
            } else {
                if (validateKPIs) {
                    if (attrMapping.maxval > 0 && attrValue >= attrMapping.maxval) {
                        lastInvalidValue = attrValue.toString();
                        retCode = attrMapping.relIndex;
                        return retCode;
                    }
                }
                insertVariables[startIndex + j] = attrValue;
            }
        }
        startIndex += variables.length;

// process data from static calculated values
        for (int j = 0; j < svariables.length; j++) {
            Mapping attrMapping = svariables[j];
            String attrValue = svars[attrMapping.index];
            if (attrValue == null) {
                if (attrMapping.mandatory) {
                    retCode = attrMapping.relIndex;
                    return retCode;
                }
            } else {
                if (validateKPIs) {
                    if (attrMapping.maxlen > 0 && attrValue.length() > attrMapping.maxlen) {
                        lastInvalidValue = attrValue;
                        retCode = attrMapping.relIndex;
                        return retCode;
                    }
                }
                insertVariables[startIndex + j] = attrValue;
            }
        }
        startIndex += svariables.length;

// process GIs: 6 = resource GI, 7 = resource group GI, 8 = group GI
        for (int j = 0; j < gis.length; j++) {
            Mapping attrMapping = gis[j];
            switch (attrMapping.kind) {
                case 6: {
                    // A missing resource is always skipped for kind 6, even when the mapping is
                    // mandatory.
                    if (resources[attrMapping.index] == null)
                        break;
                    String gi=resources[attrMapping.index].getGI();
                    if (gi!=null) {
                        if (validateKPIs) {
                            if (attrMapping.maxlen > 0 && gi.length() > attrMapping.maxlen) {
                                lastInvalidValue = gi;
                                retCode = attrMapping.relIndex;
                                return retCode;
                           }
                        }
                    insertVariables[startIndex + j] = gi;
                    }
                }
                break;
                case 7: {
                    if (groupRes[attrMapping.index] == null) {
                        if (attrMapping.mandatory) {
                            retCode = attrMapping.relIndex;
                            return retCode;
                        }
                        break;
                    }
                    // A single group resource gives its GI directly, with no separator.
                    if (groupRes[attrMapping.index].length == 1) {
                        String gi=groupRes[attrMapping.index][0].getGI();
                        if (gi != null) {
                            if (validateKPIs) {
                                if (attrMapping.maxlen > 0 && gi.length() > attrMapping.maxlen) {
                                    lastInvalidValue = gi;
                                    retCode = attrMapping.relIndex;
                                    return retCode;
                                }
                            }
                        insertVariables[startIndex + j] = gi;
                        }
                        break;
                    }
                    // Several resources give their non-null GIs joined by commas, e.g. g1,g3 when
                    // the second has no GI; if none have a GI the slot stays null.
                    boolean doComma = false;
                    temp.clear();
                    for (int i = 0; i < groupRes[attrMapping.index].length; i++) {
                        String gi=groupRes[attrMapping.index][i].getGI();
                        if (gi != null) {
                            if (doComma) {
                                temp.append(',');
                            }
                            temp.append(gi);
                            doComma = true;
                        }
                    }
                    if (validateKPIs) {
                        if (attrMapping.maxlen > 0 && temp.length() > attrMapping.maxlen) {
                            lastInvalidValue = temp.toString();
                            retCode = attrMapping.relIndex;
                            return retCode;
                        }
                    }
                    if (temp.length() > 0)
                        insertVariables[startIndex + j] = temp.toString();
                }
                break;
                case 8: {
                    if (groupValues[attrMapping.index] == null) {
                        if (attrMapping.mandatory) {
                            retCode = attrMapping.relIndex;
                            return retCode;
                        }
                        break;
                    }
                    String gi=groupValues[attrMapping.index].getGI();
                    if (gi != null) {
                        if (validateKPIs) {
                            if (attrMapping.maxlen > 0 && gi.length() > attrMapping.maxlen) {
                                lastInvalidValue = gi;
                                retCode = attrMapping.relIndex;
                                return retCode;
                            }
                        }
                     insertVariables[startIndex + j] = gi;
                    }
                }
                break;
            }
        }

        // -1 means every mapping was either set or allowed to be absent.
        return retCode;
    }

    /**
     * Inserts and executes prepared statement to insert new values into relation.
     * 
     * @param data
     *            Array of all values of an input message.
     * @param resources
     *            Array of resources of an input message.
     * @param groupValues
     *            Array of group values of an input message.
     * @param groupRes
     *            Array of group resources of an input message.
     * @param vars
     *            Results of a calculations obtained for output message.
     * @param svars
     *            Results of a static calculations obtained for output message.
     * @return Attribute index if some mandatory value could not be set, -1 otherwise.
     */
    int persist(Persistence persistence, Object[] data, Resource[] resources, Resource[] groupValues, Resource[][] groupRes, Double[] vars, String[] svars) {

        int retCode = -1;
        retCode = process(data, resources, groupValues, groupRes, vars, svars);
        if (retCode!=-1) return retCode;
        // Writes only after all checks pass, so a rejected row is never persisted.
        persistence.persistPreparedData(getPersistenceContextId(), insertVariables);
        return retCode;
    }

    /**
     * Runs the same checks as persist without writing; true means this row would be persisted.
     */
    boolean increaseKeyCount(Object[] data, Resource[] resources, Resource[] groupValues, Resource[][] groupRes, Double[] vars, String[] svars)
    {
        int retCode = -1;
        retCode = process(data, resources, groupValues, groupRes, vars, svars);
        if (retCode == -1)
            return true;

        else return false;
    }

    /**
     * Initalizes prepared statement to insert new values into relation.
     * 
     * @param data
     *            Array of all values of an input message.
     */

    public void beginOfBatch(Object[] data)
    {
        // With no defaults, slots are not cleared here; process clears everything from index 0 on
        // every row.
        if (defaults.length == 0)
            return;

        for (int j = 0; j < insertVariables.length; j++)
            insertVariables[j] = null;

        for (int j = 0; j < defaults.length; j++) {
            Mapping attrMapping = this.defaults[j];
            Object attrValue = data[attrMapping.index];
            if (attrValue == null) {
                if (attrMapping.mandatory) {
                    // A mandatory default missing throws instead of returning an index, since it
                    // affects the whole batch. The name is looked up by position j, so defaults
                    // must follow the order of defaultAttrNames.
                    throw new IllegalStateException("Mandatory parameter missed: " + PublisherContext.defaultAttrNames[j]);
                }
            } else {
                insertVariables[j] = attrValue;
            }
        }
    }

    /**
     * Registers persistence context for relation.
     */
    void register(Persistence persistence) {
        SpoolerContext pContext = new SpoolerContext(relation, 1);
        pContext.setInsertPreparedStatementStr(insertPreparedStatement);
        pContext.setInsertPreparedStatementTypes(insertPreparedVarTypes);
        // The registered context returned by persistence may be a different instance, so its
        // identifier is the one to use.
        pContext = persistence.registerPersistenceContext(pContext);
        this.persistenceContextId = pContext.getIdentifier();
    }

    /**
     * Returns the value once; a second call gives null until another validation fails.
     */
    public String getLastInvalidValue()
    {
        String val = lastInvalidValue;
        lastInvalidValue = null;
        return val;
    }

}
