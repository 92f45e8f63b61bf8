/*
 * A leaf node of type RESOURCEGROUP whose copy can include clause elements. Each element is
 * rebuilt from its clause ID, element type, resource name, resource type and role.
 */
package com.caldazo.slm.sla.common.spi.transfer.bindings;

import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;

import java.util.Iterator;

public class ResourceGroupNode extends AbstractLeafNode {

	private static final long serialVersionUID = 1L;

	/**
	 * @param resName
	 * @param resType
	 */
	public ResourceGroupNode(String resName, String resType) {
		super(resName, resType);
	}

	public ResourceGroupNode() {
		super();
	}

	public int getType() {
		return RESOURCEGROUP;
	}

	public ResourceManagementNode copy(boolean includeElements) {
		ResourceGroupNode node = new ResourceGroupNode();
		super.copyInto(node);
		if (includeElements) {
			Iterator iter = elements.iterator();
			while (iter.hasNext()) {
				ClauseElement elem = (ClauseElement) iter.next();
				// A new ClauseElement is built instead of sharing elem, so later edits to the
				// copy's elements leave this node's elements unchanged.
				ClauseElement newElem = new ClauseElement();
				newElem.setClauseID(elem.getClauseID());
				newElem.setElementType(elem.getElementType());
				newElem.setResourceName(elem.getResourceName());
				newElem.setResourceType(elem.getResourceType());
				newElem.setRole(elem.getRole());
				node.addClauseElement(newElem);
			}
		}
		return node;
	}
}
