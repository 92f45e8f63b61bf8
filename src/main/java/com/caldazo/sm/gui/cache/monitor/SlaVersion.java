/*
 * Holds the monitoring view of one SLA version: its identifiers, service tiers, lifecycle, scope
 * and clause elements, with its name and customer name kept in a BusinessKey. The lifecycle drives
 * isMonitored, isTrial and isTerminating, and validateState uses it to decide whether a version
 * that is not monitored may have its clause list reset. getSlaScope derives a scope code from the
 * business roles of supplier and customer, and callers store that code with setScope. Lifecycle
 * and customer must be set before the status checks or the debug dump run, because both are
 * dereferenced directly.
 */
package com.caldazo.sm.gui.cache.monitor;

import com.caldazo.slm.party.ui.service.CachedParty;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.sm.gui.monitor.util.SlaConfig;
import com.caldazo.sm.gui.monitor.util.Trace;

/**
 * Reduced set of Sla information, monitoring
 * oriented. Holds structured information
 * about sla clauses and their global service tiers.
 */
public final class SlaVersion
{

    /**
     * Scope codes returned by getSlaScope and held in slaType; INTERNAL_SLA is also the default
     * and the fallback value.
     */
    public static final int INTERNAL_SLA = 0;
    public static final int EXTERNAL_SLA = 1;
    public static final int THIRD_PARTY_SLA = 2;

    /**
     * Replaced wholesale by setClauseElementList; the constructor starts it as an empty list.
     */
    private ClauseElementList details = null;
    private String serviceTiers = null;
    private long versionIdentifier = 0;
    /**
     * Boxed, so it stays null until setSlaIdentifier is called, while versionIdentifier defaults
     * to 0.
     */
    private Long slaIdentifier = null;
    private CachedParty customer = null;
    /**
     * The SLA name and the customer's name live here rather than in fields of their own, so
     * getSlaName and setName go through the key.
     */
    private BusinessKey key = new BusinessKey();
    private int slaType = INTERNAL_SLA;
    private Lifecycle lifecycle = null;
    private String serviceName = "";

    public SlaVersion()
    {
        details = new ClauseElementList();
    }

    /**
     * @return SLA name
     */
    public String getSlaName()
    {
        return key.getSlaName();
    }

    public void setName(String name)
    {
        key.setSlaName(name);
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public void setLifecycle(Lifecycle cycle)
    {
        lifecycle = cycle;
    }

    public Lifecycle getLifecycle()
    {
        return lifecycle;
    }

    public CachedParty getCustomer()
    {
        return customer;
    }

    public void setCustomer(CachedParty customer)
    {
        this.customer = customer;
        // The key only records the customer's name, so customer must not be null here.
        key.setCustomer(customer.getName());
    }

    public BusinessKey getBusinessKey()
    {
        return key;
    }

    public void setServiceTiers(String serviceTiers)
    {
        this.serviceTiers = serviceTiers;
    }

    public String getServiceTiers()
    {
        return this.serviceTiers;
    }

    public long getVersionIdentifier()
    {
        return this.versionIdentifier;
    }

    public void setVersionIdentifier(long versionIdentifier)
    {
        this.versionIdentifier = versionIdentifier;
    }

    public Long getSlaIdentifier()
    {
        return slaIdentifier;
    }

    public void setSlaIdentifier(long id)
    {
        this.slaIdentifier = new Long(id);
    }

    public void setClauseElementList (ClauseElementList details)
    {
        this.details = details;
    }

    public ClauseElementList getClauseElementList()
    {
        return details;
    }

    /**
     * Returns false and leaves the clauses untouched for a monitored version; otherwise returns
     * true, and when the configured not-monitored behaviour is non-zero it first delegates to the
     * clause list's validateState.
     */
    public boolean validateState()
    {
        if (isMonitored())
        {
            if (Trace.isDebug1On()) Trace.debug1("Sla :" + getSlaName() + " is monitored.");
            return false;
        }
        else
        {
            if (SlaConfig.getNotMonitoredBehaviour() != 0)
            {
                if(Trace.isDebug1On())
                    Trace.debug1("Resetting:" +  getSlaName());
                details.validateState();
            }
            return true;
        }

    }

    public boolean isMonitored()
    {
        // MONITORED, TMONITORED and TERMINATING all count as monitored, so a terminating version
        // is still monitored; lifecycle must be set first.
        return lifecycle.equals(Lifecycle.MONITORED)||lifecycle.equals(Lifecycle.TMONITORED)||lifecycle.equals(Lifecycle.TERMINATING);
    }

    public boolean isTrial()
    {
        // Trial covers both TMONITORED and TPENDING, so a TPENDING version is trial without being
        // monitored.
        return lifecycle.equals(Lifecycle.TMONITORED)||lifecycle.equals(Lifecycle.TPENDING);
    }

    public boolean isTerminating()
    {
        return lifecycle.equals(Lifecycle.TERMINATING);
    }

    public void setScope(int scope)
    {
        this.slaType=scope;
    }

    public int getScope()
    {
        return slaType;
    }

    public String toStringDebug()
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append("\n-------- SlaVersion ------------\n");
        buffer.append(key.getSlaName());
        buffer.append("\ncustomer:");
        buffer.append(customer.toString());
        buffer.append("\nsla id:");
        buffer.append(slaIdentifier);
        buffer.append("\nversion id:");
        buffer.append(versionIdentifier);
        buffer.append("\nMonitored:");
        buffer.append(isMonitored());
        buffer.append("\nService tiers:");
        buffer.append(serviceTiers);
        buffer.append("\nscope:");
        buffer.append(slaType);
        // details can be null after setClauseElementList(null), so it is appended only when
        // present; an unset slaIdentifier prints as null.
        if(this.details!=null)
        {
            buffer.append(details.toStringDebug());
        }
        return buffer.toString();
    }

    /**
     * Scope from the business roles of both parties
     * (role 0 and role 1).
     */
    public static final int getSlaScope (CachedParty supplier, CachedParty customer)
    {
        // value stays 0, so null parties or any role other than 0 or 1 yield INTERNAL_SLA.
        // Example: customer role 1 with supplier role 0 gives EXTERNAL_SLA, while supplier role 1
        // gives THIRD_PARTY_SLA whether the customer's role is 0 or 1.
        int value = 0;
        if (supplier != null && customer != null)
        {
            int supplierscope = supplier.getBusinessRole();
            int customerscope = customer.getBusinessRole();
            if(customerscope == 0)
            {
                if(supplierscope == 0)
                    return INTERNAL_SLA;
                else
                    if(supplierscope == 1)
                        return THIRD_PARTY_SLA;
            }
            else
                if(customerscope == 1)
                {
                    if(supplierscope == 0)
                        return EXTERNAL_SLA;
                    else
                        if(supplierscope == 1)
                            return THIRD_PARTY_SLA;
                }
        }
        return value;
    }
}
