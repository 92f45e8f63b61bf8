package com.caldazo.slm.sla.slam.provision;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.slm.sla.common.provision.SlaBaseServiceTask;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

/**
 * <p>
 * Title: SLA service task
 * </p>
 * <p>
 * Description: This class contains the parameters for the SLA service execution
 * </p>
 */
public class SLAServiceTask extends SlaBaseServiceTask
{

    /** The sla construct */
    private Sla construct = null;

    /** The customer name */
    private String customer = null;

    /** The life cycle */
    private Lifecycle lifecycle = null;

    /** The version number */
    private Integer versionNumber = null;

    /** The flag indicating if the sla should be updated immediately  */
    private boolean updateImmediately = false;

    /** The actions flag */
    private boolean actions = false;

    /**
     * All fields start as null or false until a setter runs, so getters may return null when the
     * request omitted a value.
     */
    public SLAServiceTask(ProvisioningService service) {
		super(service);
	}

	/**
     * Returns the customer name
     * 
     * @return the name
     */
    public String getCustomer()
    {
        return customer;
    }

    /**
     * Sets the customer name
     * 
     * @param name
     *            The name to set
     */
    public void setCustomer(final String name)
    {
        customer = name;
    }

    /**
     * Returns the value of the lifecycle.
     * 
     * @return the lifecycle.
     */
    public Lifecycle getLifecycle()
    {
        return lifecycle;
    }

    /**
     * Sets the value of the lifecycle.
     * 
     * @param lifecycle
     *            The lifecycle to set.
     */
    public void setLifecycle(final Lifecycle lifecycle)
    {
        this.lifecycle = lifecycle;
    }

    /**
     * Returns the version number
     * 
     * @return the version number
     */
    public Integer getVersionNumber()
    {
        // This may be null when no version number was set. Unboxing it without a check would
        // throw.
        return versionNumber;
    }

    /**
     * Sets the version number
     * 
     * @param versionNumber
     *            to set
     */
    public void setVersionNumber(final Integer versionNumber)
    {
        this.versionNumber = versionNumber;
    }

    /**
     * Returns the sla construct
     * @return the sla construct
     */
    public Sla getSlaConstruct()
    {
        return construct;
    }

    /**
     * Sets the Sla
     * 
     * @param construct
     *            the sla construct to set
     */
    public void setConstruct(final SlaBase construct)
    {
        // The argument is cast to Sla, so passing any other SlaBase subtype throws
        // ClassCastException. Passing null is allowed and stores null.
        this.construct = (Sla)construct;
    }

    /**
     * Returns the updateImmediately boolean
     * 
     * @return true if sla should be updated immediately false otherwise
     */
    public boolean isUpdateImmediately()
    {
        return updateImmediately;
    }

    /**
     * Sets the updateImmediately
     * 
     * @param updateImmediately
     *            to set
     */
    public void setUpdateImmediately(boolean updateImmediately)
    {
        this.updateImmediately = updateImmediately;
    }

   

    /**
     * Gets the baseConstruct. For SLA, returns the construct field.
     * @return the baseConstruct.
     */
    public SlaBase getBaseConstruct()
    {
    	// This returns the same object as getSlaConstruct, typed as the base class for the shared
    	// base-task code.
    	return getSlaConstruct();
    }

    /**
     * Returns the actions.
     * 
     * @return the actions.
     */
    public boolean isActions() {
        return actions;
    }

    /**
     * Sets the actions.
     * 
     * @param actions The actions to set.
     */
    public void setActions(boolean actions) {
        this.actions = actions;
    }
}
