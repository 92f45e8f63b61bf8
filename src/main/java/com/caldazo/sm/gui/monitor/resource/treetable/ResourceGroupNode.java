package com.caldazo.sm.gui.monitor.resource.treetable;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.gui.monitor.resource.ResourceBundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

/**
 * Resource group node contains resource nodes..
 */
public class ResourceGroupNode extends ResourceNode {
	private static final String DESCRIPTION = ResourceBundle.getString("resourcegroup.node.description");
		/**
		 * Index from child identifier to child; insert, remove and removeAll keep it in step with
		 * children.
		 */
		protected Map nodes = new HashMap();
        protected String name = null;
        private Icon icon = null;
        /**
         * Create node from identifier.
         * @param name Resource group identifier/name.
         */
        public ResourceGroupNode(String name) {
            super(name);
            this.name = name;
            // Every group uses the same network icon.
            icon = CTIcon.getIcon("icon.network");
        }

        @Override
		public Icon getIcon() {
            return icon;
        }

        /**
         * Get specified child node.
         * @param  identifier Child node identifier.
         * @return The child with the specified identifier.
         */
        public ResourceNode getChild(Object identifier) {
            return (ResourceNode) nodes.get(identifier);
        }

        /**
         * Check for a certain child node.
         * @param  id Identifier of child node.
         * @return    Returns true if child found.
         */
        public boolean hasChild(Object id) {
            return nodes.containsKey(id);
        }

        /**
         * Return value at specified column.
         * Column 0 is name, column 1 severity.
         * @return The value found at specified column.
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
         * Inserts a node at the specified index.
         */
        @Override
		public void insert(MutableTreeNode child, int index) {
            super.insert(child, index);

            ResourceNode node = (ResourceNode) child;
            // A child with an identifier already in the map replaces the lookup entry, but both
            // stay in children.
            nodes.put(node.getIdentifier(), child);
        }

        /**
         * Remove the child node at specified index.
         */
        @Override
		public void remove(int index) {
            // The index entry is dropped before the child is detached.
            ResourceNode node = (ResourceNode) children.get(index);
            if (node != null) {
                nodes.remove(node.getIdentifier());
                super.remove(index);
            }
        }

        /**
         * Remove all children.
         */
        @Override
		public void removeAll() {
            super.removeAll();
            // The map is replaced rather than cleared, so any caller still holding the old map
            // keeps its stale entries.
            nodes = new HashMap();
        }

        /**
         * Get resource node name.
         * @return The resource node name.
         */
        @Override
		public String toString() {
            return name;
        }

        /**
         * Validate this node and all of it's children.
         */
        @Override
		public void validate() {
            Iterator i = children.iterator();
            ResourceNode tmp = null;
            // 8 is a sentinel above any real severity; the loop keeps the lowest non-zero child
            // severity.
            int severity_tmp = 8;
            int ok = 0;
            int warning = 0;
            int violation = 0;
            int indeterminate = 0;
            int severity_node = 0;
            int nbr_alarms = 0;

            while (i.hasNext()) {
                tmp = (ResourceNode) i.next();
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

            // A group with no children, or only severity-0 children, shows 0.
            if (severity_tmp == 8) {
                severity.setSeverity(0);
            } else {
                severity.setSeverity(severity_tmp);
            }

            severity.setValues(violation, warning, indeterminate, ok);
            severity.validate();
            // The group sorts by the total alarm count of its subtree.
            severity.setSortCriterion(nbr_alarms);
        }

        /**
         * Compare this node with another node.
         * @param  other Gets compared with this node.
         * @return      Returns result of String.compareTo operation.
         */
		public int compareTo(Object other) {
            // other must be a ResourceGroupNode; names are compared with String.compareTo.
            return name.compareTo(((ResourceGroupNode) other).name);
        }
		@Override
		public String getDescription() {
			 return DESCRIPTION;
		}

    }
