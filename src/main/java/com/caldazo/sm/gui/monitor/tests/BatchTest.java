package com.caldazo.sm.gui.monitor.tests;

import com.caldazo.slm.party.ui.service.CachedParty;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.cache.monitor.event.SlaDiscoverEvent;
import com.caldazo.sm.gui.monitor.Controller;

/** *
 *   <b>Description:</b><br>
 *
 *   Generate specific batch of SLA objects to load.
 *
 */

public final class BatchTest extends Thread
{
    /**
     * Number of SLAs per dispatch round, split across three customer categories.
     */
    private int batchSize = 10; // batch size
    private int delay = 70; // delay to send entities

    // constants parameter
    private int resourceType = 0;
    private int resource = 0;
    private int model = 0;
    private int ckqi = 0;
    private int totalModel = 0;
    /**
     * Create a batch test factory. It is a thread so 
     * you must call start on this instance to send entities.
     * @param batchSize int
     * @param delay int
     */
    public BatchTest(int batchSize, int delay)
    {
        super();
        this.batchSize = batchSize;
        this.delay = delay;
        setName("TestFactory (BatchTest)");
    }

    /**
        * Set the model parameter for benchmark hierarchy.
    * The number of generated model will be given by 
    * <code>resourceType * model</code> <br>
    * The number of generated resources will be given by <code> resource * resourceType * model </code> <br>
    * The number of ckqi will be given by <code> kqi * resource * resourceType * model </code> <br>
        * @param resourceType int
        * @param resource int
        * @param model int
        */
    public void setParameters(int resourceType, int resource, int model, int ckqi, int totalModel)
    {
        this.resourceType = resourceType;
        this.resource = resource;
        this.model = model;
        this.ckqi = ckqi;
        this.totalModel = totalModel;

        TestKQIFactory.setConstant(this.resourceType, this.resource, this.model);
    }

    public void setThreadParameters(int batchSize, int delay)
    {
        this.batchSize = batchSize;
        this.delay = delay;
    }

    public void run()
    {
        // Example: resource 4, resourceType 5, model 2 gives 40 CKQIs. With ckqi 4 that is 10
        // contracts, and a batchSize of 10 gives 1 batch of 3 SLAs per category. ckqi must be
        // non-zero or the division throws here, outside the try.
        int maxCKQI = resource * resourceType * model;
        int maxContract = maxCKQI / ckqi;

        if (maxContract == 0)
        {
            maxContract = 1;
        }

        // Rounds down and is at least 1, so fewer contracts than planned may be generated.
        int batch = maxContract / batchSize;

        if (batch == 0)
        {
            batch = 1;
        }

        // Integer division by 3. Any remainder of batchSize is dropped, so each round sends 3 *
        // batchByCat SLAs.
        int batchByCat = batchSize / 3; // internal, external and third party customers

        if (batchByCat == 0)
        {
            batchByCat = 1;
        }

        // Every SLA across all categories and rounds gets a distinct increasing id, also used as
        // its version id.
        int sla_id = 0;

        // always initialize the factory constants
        TestKQIFactory.setConstant(resourceType, resource, model);

        // service tiers are only set when the dispatch test is enabled
        boolean dispatch = Boolean.getBoolean("DISPATCH_TEST");

        try
        {
            for (int i = 0; i < batch; i++)
            {
                // define customer internal
                SlaVersion[] lst = new SlaVersion[batchByCat];

                for (int j = 0; j < batchByCat; j++, sla_id++)
                {
                    CachedParty customerInternal = new CachedParty();
                    customerInternal.setBusinessRole(0);
                    customerInternal.setProfile(TestHelper.getProfile());
                    customerInternal.setName("Customer internal:" + sla_id + customerInternal.getProfile()); //$NON-NLS-1$

                    SlaVersion contractInternal = new SlaVersion();
                    contractInternal.setCustomer(customerInternal);
                    contractInternal.setName("Name:" + sla_id); //$NON-NLS-1$
                    contractInternal.setSlaIdentifier(sla_id);
                    contractInternal.setVersionIdentifier(sla_id);

                    if (dispatch)
                    {
                        contractInternal.setServiceTiers("BRONZE");
                    }

                    contractInternal.setLifecycle(Lifecycle.MONITORED);
                    contractInternal.setClauseElementList(TestKQIFactory.getContainer(contractInternal.getSlaIdentifier(),
                                                                                      ckqi));

                    lst[j] = contractInternal;
                }

                // The second argument is 0 for internal customers and 1 for external and
                // third-party ones, matching the business role set on each customer.
                new SlaDiscoverEvent(lst, 0, false).dispatch();

                // define customer
                lst = new SlaVersion[batchByCat];

                for (int j = 0; j < batchByCat; j++, sla_id++)
                {
                    CachedParty customer = new CachedParty();
                    customer.setBusinessRole(1);
                    customer.setProfile(TestHelper.getProfile());
                    customer.setName("Customer external:" + sla_id + customer.getProfile()); //$NON-NLS-1$

                    SlaVersion contract = new SlaVersion();
                    contract.setCustomer(customer);
                    contract.setName("Name:" + sla_id); //$NON-NLS-1$
                    contract.setSlaIdentifier(sla_id);
                    contract.setVersionIdentifier(sla_id);

                    if (dispatch)
                    {
                        contract.setServiceTiers("GOLD");
                    }

                    contract.setLifecycle(Lifecycle.MONITORED);
                    contract.setClauseElementList(TestKQIFactory.getContainer(contract.getSlaIdentifier(), ckqi));

                    lst[j] = contract;
                }

                new SlaDiscoverEvent(lst, 1, false).dispatch();

                // define customer third party
                lst = new SlaVersion[batchByCat];

                for (int j = 0; j < batchByCat; j++, sla_id++)
                {
                    CachedParty customer = new CachedParty();
                    customer.setBusinessRole(1);
                    customer.setProfile(TestHelper.getProfile());
                    customer.setName("Customer third party:" + sla_id + customer.getProfile()); //$NON-NLS-1$

                    SlaVersion contract = new SlaVersion();
                    contract.setCustomer(customer);
                    contract.setName("Name:" + sla_id); //$NON-NLS-1$
                    contract.setSlaIdentifier(sla_id);
                    contract.setVersionIdentifier(sla_id);

                    if (dispatch)
                    {
                        contract.setServiceTiers("SILVER");
                    }                    
                    // Third-party contracts get no lifecycle, unlike the other two categories.
                    contract.setClauseElementList(TestKQIFactory.getContainer(contract.getSlaIdentifier(), ckqi));

                    lst[j] = contract;
                }

                new SlaDiscoverEvent(lst, 1, false).dispatch();

                Thread.sleep(delay);
            }
            // Skipped if any step throws, because the empty catch swallows every exception,
            // including an interrupt during sleep.
            Controller.getCtrl().notifyContractLoaded();
        }
        catch (Exception e)
        {
        }
        // Runs even after a failure. It creates the models left beyond resourceType * model, so
        // totalModel below that gives a negative count.
        TestKQIFactory.createModels(totalModel - resourceType * model);
    }
}
