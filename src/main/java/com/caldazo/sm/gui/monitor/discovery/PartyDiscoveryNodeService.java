/*
 * Answers the discovery tree's request for children. For the root, whose context is a String, it
 * fetches every party from PartyService and returns one node per party, shown by name with the
 * customer icon. Any other context gets an empty array.
 */
package com.caldazo.sm.gui.monitor.discovery;

import com.caldazo.gui.application.explorer.tree.spi.CTDiscoveryService;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTUIException;
import com.caldazo.slm.party.service.spi.transfer.Party;
import com.caldazo.slm.party.ui.service.PartyService;

import java.util.List;

/**
 * Discovers the parties under the root of the discovery tree; their SLAs come from
 * {@link SlaDiscoveryNodeService}.
 */
public class PartyDiscoveryNodeService implements CTDiscoveryService
{
	public CTExplorerNodeBase[] getChildren(Object ctx) throws CTUIException
	{
		// only the root (its label) has parties below it
		if (!(ctx instanceof String))
			return new CTExplorerNodeBase[0];
		// The lookup sits outside the try, so its failures are not wrapped in CTUIException.
		PartyService service = (PartyService) ServiceManager.getServiceManager().lookupService(PartyService.class);
		try
		{
			List parties = service.getAllParties();
			CTExplorerNodeBase[] result = new CTExplorerNodeBase[parties.size()];
			for (int i = 0; i < result.length; i++)
			{
				final Party party = (Party) parties.get(i);
				// The anonymous subclass overrides toString so that the tree labels the node with
				// the party's name.
				result[i] = new CTExplorerNodeBase(party) {
					public String toString() {
						return party.getName();
					}
				};
				result[i].setIcon(CTIcon.getIcon("icon.customer"));
			}
			return result;
		}
		catch (Exception e)
		{
			// Any failure while listing or wrapping parties, checked or unchecked, is rethrown as
			// the declared CTUIException.
			throw new CTUIException(e);
		}
	}
}
