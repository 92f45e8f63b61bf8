/*
 * A leaf node of type RESOURCE that also records whether it is a member of its parent.
 * ResourceGroupInstancesNode.addChild sets this flag to true for children of this type. Both
 * constructors start the flag at false, and copy carries it over along with fresh clause elements.
 */
package com.caldazo.slm.sla.common.spi.transfer.bindings;

import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;

import java.util.Iterator;

public class ResourceNode extends AbstractLeafNode {

	private static final long serialVersionUID = 1L;

	//Lets you know whether or not its an instances of the parent which is a
	//resource group
	private boolean isMember;

	/**
	 * @param resName
	 * @param resType
	 */
	public ResourceNode(String resName, String resType) {
		super(resName, resType);
		this.isMember = false;
	}

	public ResourceNode() {
		super();
		this.isMember = false;
	}

	public int getType() {
		return RESOURCE;
	}

	public boolean isMember() {
		return isMember;
	}

	public void setIsMember(boolean isMember) {
		this.isMember = isMember;
	}

	public ResourceManagementNode copy(boolean includeElements) {
		ResourceNode node = new ResourceNode();
		// The membership flag belongs to this class, so it is set on the new node directly, next
		// to the superclass copyInto.
		node.isMember = this.isMember;
		super.copyInto(node);
		if (includeElements) {
			Iterator iter = elements.iterator();
			while (iter.hasNext()) {
				ClauseElement elem = (ClauseElement) iter.next();
				// Each element is rebuilt from its five fields rather than shared, so the copy's
				// elements are separate objects from this node's.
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
