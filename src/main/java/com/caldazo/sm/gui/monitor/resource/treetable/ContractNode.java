/*
 * Tree-table node for one contract, looked up by identifier in SlaManager when built. It shows the
 * contract name in column 0 and the inherited severity in column 1, and picks one of four icons
 * from the contract's trial and monitored flags. On validate it rebuilds its severity cell from
 * its children: each child validates first, its counts are summed, and the lowest non-zero child
 * severity is kept. Nodes sort by contract name.
 */
package com.caldazo.sm.gui.monitor.resource.treetable;

import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.resource.ResourceBundle;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTableRenderer;

import java.util.Iterator;

import javax.swing.Icon;

public final class ContractNode extends ResourceNode {

	private static final String DESCRIPTION = ResourceBundle.getString("contract.node.description");
        protected static Icon icon = MonitorTreeTableRenderer.getInstance().contract; 
        protected static Icon	nonMonitoredIcon	= MonitorTreeTableRenderer.getInstance().contractgrey;
        protected static Icon	iconTrial		= MonitorTreeTableRenderer.getInstance().contracttrial;
        protected static Icon	iconTrialGrey		= MonitorTreeTableRenderer.getInstance().contracttrialgrey;

       private SlaVersion contract = null;
        private String contractName = null;

        public ContractNode(Object contractId) {
            super(contractId);
            
            // The contract is fetched only once, here. If the lookup returns null, the node keeps
            // a placeholder name with the identifier appended, and getIcon returns the grey icon
            // for the node's whole life.
            contract = SlaManager.getInstance().getSlaById(contractId);
            
            if (contract==null) {
            	contractName = "SlaVersion deleted:"+contractId;
            }
            else {
            	contractName = contract.getSlaName();
            }
              
            icon = MonitorTreeTableRenderer.getInstance().contract;
        }

        @Override
		public Icon getIcon() {
        	// A deleted contract is shown as not monitored
        	if (contract == null)
        		return nonMonitoredIcon;
        	// Trial contracts use their own pair of icons. Trial or not, a monitored contract gets
        	// the coloured icon and an unmonitored one gets the grey icon.
        	if (contract.isTrial())
        	{
        		if (contract.isMonitored())
        		{
        			return iconTrial ;
        		}
        		else
        		{	
        			return iconTrialGrey ;
        		}
        	}
        	else
            if (contract.isMonitored())
            	return icon;
            else
            	return nonMonitoredIcon;
        }

        @Override
		public Object getValueAt(int index) {
            // Any column other than 0 or 1 yields null.
            switch (index) {
            case 0:
                return contractName;

            case 1:
                return severity;
            }
            return null;
        }

        /**
         * Get contract name.
         * @return
         */
        @Override
		public String toString() {
            return contractName;
        }

        /**
         * Validate this node and all of its children.
         */
        @Override
		public void validate() {
            Iterator i = children.iterator();
            ResourceNode tmp = null;
            // 8 is a marker above any severity that gets kept, and zero child severities are
            // skipped. For example, children at 0, 4 and 1 give 1. No children, or all children at
            // zero, leave 8, which becomes 0 below.
            int severity_tmp = 8;
            int ind = 0;
            int  ok = 0;
            int  warning = 0;
            int violation = 0;
            int severity_node = 0;
            int nbr_alarms = 0;
            
            while (i.hasNext()) {
                tmp = (ResourceNode) i.next();
                // Each child is validated before its counts are read, so the sums use values
                // freshly computed further down the tree.
                tmp.validate();
                
                ind += tmp.severity.getIndeterminate();
                violation += tmp.severity.getViolation();
                warning += tmp.severity.getWarning();
                ok += tmp.severity.getOk();
                severity_node = tmp.severity.getSeverity();
                nbr_alarms += tmp.severity.getAlarmCount();

                if ((severity_node < severity_tmp) && (severity_node != 0)) {
                    severity_tmp = severity_node;
                }
            }

            if (severity_tmp == 8) {
                severity.setSeverity(0);
            } else {
                severity.setSeverity(severity_tmp);
            }
            // The counts are set before severity.validate runs. The sort criterion and the alarm
            // count both take the summed child alarms.
            severity.setValues(violation, warning, ind, ok);
            severity.validate();
            severity.setSortCriterion(nbr_alarms);
            severity.setAlarmCount(nbr_alarms);
        }

        /**
         * Compare this node with another node.
         * @param  other  Gets compared with this node.
         * @return       Returns result of String.compareTo operation.
         */
		public int compareTo(Object other) {
            // The other object must be a ContractNode, or the cast throws ClassCastException.
            return contractName.compareTo(((ContractNode) other).contractName);
        }
		@Override
		public String getDescription() {
			 return DESCRIPTION;
		}
    }
