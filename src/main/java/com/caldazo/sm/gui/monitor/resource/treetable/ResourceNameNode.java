/*
 * Resource node shown under a resource group. It reuses ResourceGroupNode's child map, name and
 * two-column layout, but has its own icon and description text. Its validate rolls up the children
 * the same way, and unlike the parent class it also stores the summed alarm count on its severity
 * cell.
 */
package com.caldazo.sm.gui.monitor.resource.treetable;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.gui.monitor.resource.ResourceBundle;

import java.util.Iterator;

import javax.swing.Icon;

public class ResourceNameNode extends ResourceGroupNode {
	private static final String DESCRIPTION = ResourceBundle.getString("resource.node.description");
		private Icon iconName = null;
        public ResourceNameNode(String id) {
            super(id);
            this.iconName = CTIcon.getIcon("icon.resource");

        }

        /**
         * Same columns as the parent class: the name in 0, severity in 1, and null for any other
         * index.
         */
        @Override
		public Object getValueAt(int index) {
            switch (index) {
            case 0:
                return name;

            case 1:
                return severity;
            }

            return null;
        }

        /**
         * Validate this node and all children.
         */
        @Override
		public void validate() {
            Iterator i = children.iterator();
            ResourceNode tmp = null;
            // The lowest non-zero child severity wins, with 8 as the nothing-found marker that
            // becomes 0. For example, children at 6 and 4 give 4, and children all at 0 give 0.
            int severity_tmp = 8;

            int ok = 0;
            int warning = 0;
            int violation = 0;
            int indeterminate = 0;
            int severity_node = 0;
            int nbr_alarms = 0;

            while (i.hasNext()) {
                tmp = (ResourceNode) i.next();
                // Each child validates before its counts are read, so a nested group reports
                // up-to-date sums.
                tmp.validate();
                severity_node = tmp.severity.getSeverity();
                nbr_alarms += tmp.severity.getAlarmCount();
                indeterminate += tmp.severity.getIndeterminate();
                violation += tmp.severity.getViolation();
                warning += tmp.severity.getWarning();
                ok += tmp.severity.getOk();

                if ((severity_node < severity_tmp) && (severity_node != 0)) {
                    severity_tmp = severity_node;
                }
            }

            if (severity_tmp == 8) {
                severity.setSeverity(0);
            } else {
                severity.setSeverity(severity_tmp);
            }

            // The sort criterion and the alarm count both take the alarm total across the
            // children. The counts are set before severity.validate is called.
            severity.setSortCriterion(nbr_alarms);
            severity.setValues(violation, warning, indeterminate, ok);
            severity.validate();
            severity.setAlarmCount(nbr_alarms);
        }

        @Override
        public Icon getIcon() {
          return this.iconName;
        }
		@Override
		public String getDescription() {
			 return DESCRIPTION;
		}

    }
