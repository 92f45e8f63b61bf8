/*
 * Supplies the child nodes of a Party in the explorer tree: it fetches that party's SLAs from
 * SlaService in batches, keeps one SLA per id and wraps each in an SlaContainerNode. When two SLAs
 * share an id, SlaUtil.isMoreInterestingThan decides which is kept. The iterator is released in
 * all cases, and remote or model errors are logged and rethrown as CTUIException.
 */
package com.caldazo.sm.gui.monitor.discovery;

import com.caldazo.gui.application.explorer.tree.spi.CTDiscoveryService;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTUIException;
import com.caldazo.service.OMException;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.party.service.spi.transfer.Party;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.service.SlaService;
import com.caldazo.slm.sla.slam.ui.tree.SlaContainerNode;
import com.caldazo.slm.sla.slam.ui.util.SlaContainer;
import com.caldazo.sm.gui.cache.monitor.util.SlaUtil;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class SlaDiscoveryNodeService implements CTDiscoveryService
{
	private SlaService service = null;
	
	
	public SlaDiscoveryNodeService() {

		ServiceManager manager = ServiceManager.getServiceManager();
		// The SLA service is looked up once and reused for every getChildren call.
		this.service = (SlaService) manager.lookupService(SlaService.class);

	}

	
	public CTExplorerNodeBase[] getChildren(Object ctx) throws CTUIException
	{
		CTExplorerNodeBase[] result = null;

		// A null context yields null, while a non-Party context yields an empty array.
		if (ctx == null)
			return null;
		
		result = new CTExplorerNodeBase[0];
		
		if (ctx instanceof Party)
		{
			EntityValueIterator iter = service.getSlas(((Party)ctx).getName(), null, SlaView.VIEW_MINIMUM);
			if (iter != null)
			{
				try
				{
					Map slas = new HashMap();
					
					// The first batch asks for 500 entries and later batches for 1500; the loop
					// ends on a null or empty batch.
					Object[] array = iter.getNext(500);
					while (array != null && array.length != 0) {					
					    
						for (int i=0;i<array.length;i++)
						{
					        Sla sla = (Sla)array[i];
					        if (sla != null) {
					            // Example: two entries with id 7 leave only the one SlaUtil
					            // prefers in the map.
					            Sla previous = (Sla)slas.get(new Long(sla.getId()));
					            if (previous != null) {
                                    if (SlaUtil.isMoreInterestingThan(sla, previous)) {
                                        slas.put(new Long(sla.getId()), sla);
                                    }
                                }
					            else {
                                    slas.put(new Long(sla.getId()), sla);
                                }
					        }
					        // Clears each slot after use, so the batch array does not keep its
					        // entries.
					        array[i] = null;
					    }
					    array = iter.getNext(1500);
					}
					
					
					// Node order follows the HashMap iteration order, not the order returned by
					// the service.
					Object[] versions = slas.values().toArray();
					
					result = new CTExplorerNodeBase[versions.length];
                    for (int i = 0; i < versions.length; i++) {                        
                        if (versions[i] != null) 
                            result[i] = new SlaContainerNode(new SlaContainer((Sla)versions[i]));
                    }					    
				}
				catch (RemoteException e)
				{
					Trace.error(e);
					throw new CTUIException(e);				
				}
				catch (OMException e)
				{
					Trace.error(e);
					throw new CTUIException(e);				
				}
				finally
				{
					try
					{
						// Runs whether or not fetching failed; a failed release is only logged so
						// it cannot hide the original error.
						iter.release();
					}
					catch (RemoteException r)
					{
						Trace.error(r);
					}
				}
			}
		}
		
		return result;
	}

	public long getTimeOut() {
		// Always returns 0.
		return 0;
	}
}
