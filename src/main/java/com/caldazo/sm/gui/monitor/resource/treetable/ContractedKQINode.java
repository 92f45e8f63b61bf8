package com.caldazo.sm.gui.monitor.resource.treetable;

import com.caldazo.sm.gui.cache.monitor.KQIModelManager;
import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;
import com.caldazo.sm.gui.cache.monitor.util.UnitRenderer;
import com.caldazo.sm.gui.monitor.resource.ResourceBundle;
import com.caldazo.sm.gui.monitor.table.KQIModelCell;
import com.caldazo.sm.gui.monitor.treetable.MonitorTreeTableRenderer;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;

import javax.swing.Icon;

/**
 * Class representing a node for a contracted KQI. This node is placed as a leaf node.
 */
public final class ContractedKQINode extends ResourceNode {
		private static final String DESCRIPTION = ResourceBundle.getString("ckqi.node.description");
        private long lastUpdated = 0L;
        private SlaClauseElement kqi = null;
        private Icon icon = null;
        private KQIModelCell modelCell = null;
        private String model = null;
        private boolean isCombined = false;

        /**
         * Create contracted-KQI node.
         * @param  kqi         Contracted-KQI represented by this node.
         * @param  contractID  Identifier of contract.
         */
        public ContractedKQINode(SlaClauseElement kqi, Object contractID) {
            super(contractID);

            this.kqi = kqi;
            // The model name is the key for the model lookup, the unit rendering and the sort
            // order.
            this.model = kqi.getModelName();

            KQIModelManager modelManager = KQIModelManager.getInstance();
            CachedKQIModel info = modelManager.getKQIModel(model);

            // If the model is not cached, the cell is built from the name alone and the node
            // counts as not combined.
            if (info != null) {
                this.modelCell = new KQIModelCell(info);
                isCombined = info.isCombined();
            } else {
                this.modelCell = new KQIModelCell(model);
            }

            // combined models are shown as KQI, others as KPI
            if (isCombined) {
            	this.icon = MonitorTreeTableRenderer.getInstance().kqi;

            } else {
            	this.icon = MonitorTreeTableRenderer.getInstance().kpi;
            }

            // Severity is filled in at construction so a new leaf is right before the first
            // refresh.
            validate();
        }

        @Override
		public Icon getIcon() {
            return icon;
        }

        /**
         * Get the identifier of the contract this KQI belongs to.
         * @return  The contract identifier.
         */
        public Object getContractId() {
            return identifier;
        }

        /**
         * Returns the value at the given Index
         * 0 is this node, 1 is the Severity value. 
         */
        @Override
		public Object getValueAt(int index) {
            switch (index) {
            case 0:
                return this;

            case 1:
                return severity;
            }
            return null;
        }

        /**
         * Return KQI model name.
         * @return
         */
        @Override
		public String toString() {
            return modelCell.toString();
        }

        /**
         * Check for updates on this KQI
         */
        @Override
		public void validate() {
            long time = kqi.getVersionNumber();
            // A version of 0 always forces a refresh; otherwise the leaf refreshes only when the
            // version has moved forward.
            if ((lastUpdated < time) || (time == 0L)) {
                lastUpdated = time;

                int state = kqi.getState();
                severity.setSeverity(state);
                // The sort criterion is inverted so lower states, which are more severe, sort
                // higher; for example state 1 gives 7.
                severity.setSortCriterion(8 - state);
                
		          // Only violation (1) and warning (4) count as alarms, giving each leaf 0 or 1
		          // alarm.
		          if(state==1||state==4)
		        	  severity.setAlarmCount(1);
		          
		          else
		        	  severity.setAlarmCount(0);
                

                double value = kqi.getValue();
                String renderedValue = UnitRenderer.getInstance().getCellValue(model, value);

                // Exactly one counter is 1 when the state is 5, 6, 1 or 4; any other state leaves
                // all four at 0.
                int ok = (state == 5) ? 1 : 0;
                int indeterminate = (state == 6) ? 1 : 0;
                int violation = (state == 1) ? 1 : 0;
                int warning = (state == 4) ? 1 : 0;
                severity.setValues(violation, warning, indeterminate, ok);
                severity.setValue(renderedValue);
            }

            // The version is read again so a change made during the first block is still picked
            // up, though only value and counts are refreshed.
            time = kqi.getVersionNumber();
            if (lastUpdated < time) {
                lastUpdated = time;

                double value = kqi.getValue();
                int state = kqi.getState();
                String renderedValue = UnitRenderer.getInstance().getCellValue(model, value);

                int ok = (state == 5) ? 1 : 0;
                int indeterminate = (state == 6) ? 1 : 0;
                int violation = (state == 1) ? 1 : 0;
                int warning = (state == 4) ? 1 : 0;
                severity.setValues(violation, warning, indeterminate, ok);
                severity.setValue(renderedValue);
            }
        }

        /**
         * Return contracted KQI from this node.
         * @return
         */
        public SlaClauseElement getContractedKQI() {
            return kqi;
        }

        /**
         * Is this a combined KQI?
         * @return True if this KQI is combined.
         */
        public boolean isCombined() {
            return isCombined;
        }

        /**
         * Compare this node with another node.
         * @param  other  Gets compared with this node.
         * @return       Returns result of String.compareTo operation.
         */
		public int compareTo(Object other) {
            // Leaves sort by model name; other must be a ContractedKQINode.
            return model.compareTo(((ContractedKQINode) other).model);
        }
		@Override
		public String getDescription() {
			 return DESCRIPTION;
		}

		}
