/*
 * Keeps a list of group elements, each keyed by a clause ID, beside a list of child nodes.
 * resolveClauseElements finds the stored element for a clause ID and copies it without
 * sub-elements. It then asks every child for its own elements for that ID and hangs them on the
 * copy as sub-elements, so the result mirrors the subtree. The external form is the superclass
 * state, then an element count, then each GroupElement in list order.
 */
package com.caldazo.slm.sla.common.spi.transfer.bindings;

import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.GroupElement;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResourceGroupInstancesNode extends AbstractContainerNode {

	private static final long serialVersionUID = 1L;

	/**
	 * @param resName
	 * @param resType
	 */
	public ResourceGroupInstancesNode(String resName, String resType) {
		super(resName, resType);
	}

	public ResourceGroupInstancesNode() {
		super(null, null);
	}

	public int getType() {
		return RESOURCEGROUPINSTANCES;
	}

	/**
	 * The child takes this node's isVariable value at the time it is added. A later change to this
	 * node's flag does not reach children that are already attached.
	 */
	public void addChild(ResourceManagementNode node) {
		//is variable if the preceeding resource is variable also
		node.setIsVariable(isVariable);
		//resource children are members of this node
		if(node.getType() == RESOURCE)
		node.setIsMember(true);
		children.add(node);
	}

	public List getAllElements() {
		return elements;
	}

	/**
	 * Only element type 1 is accepted. A null element, or any other type, raises
	 * IllegalArgumentException, and a null element gives the message "Illegal Element type:=null".
	 */
	public void addClauseElement(ClauseElement element) {
		//only group elements are accepted
		if ((element != null) && (element.getElementType() == 1)) {
			elements.add(element);
		} else
			throw new IllegalArgumentException("Illegal Element type:=" + element);
	}

	/**
	 * Removes only the first element whose clause ID equals the argument and returns it, or
	 * returns null when none match. Later elements with the same ID stay in the list.
	 */
	public ClauseElement removeClauseElement(Object clauseID) {
		for (int i = 0; i < elements.size(); i++) {
			ClauseElement el = (ClauseElement) elements.get(i);
			if (el.getClauseID().equals(clauseID)) {
				return (ClauseElement) elements.remove(i);
			}
		}
		return null;
	}

	private List resolveAllIntClauseElements(Object clauseID) {
		//must cast to GroupElement
		List result = new ArrayList();
		GroupElement gEl = null;
		// The loop has no break, so when several elements share the clause ID, the last one in the
		// list is the one used.
		for (int i = 0; i < this.elements.size(); i++) {
			GroupElement el = (GroupElement) this.elements.get(i);
			if (el.getClauseID().equals(clauseID)) {
				gEl = el;
			}
		}
		// When no element matches, the result is an empty list and the children are never asked.
		if (gEl != null) {
			gEl = copyOf(gEl);
			result.add(gEl);
			Iterator childIter = children.iterator();
			while (childIter.hasNext()) {
				ResourceManagementNode child = (ResourceManagementNode) childIter.next();
				List elements = child.resolveClauseElements(clauseID);
				Iterator iter = elements.iterator();
				while (iter.hasNext()) {
					// Sub-elements are appended to a fresh copy of the stored element, so each
					// call starts from an element without the children's elements.
					gEl.addSubElement((ClauseElement) iter.next()); //ClauseElement element (nodes)
				}
			}
		}
		return result;
	}

	public List resolveClauseElements(Object clauseID) {
		List allClauseElements = resolveAllIntClauseElements(clauseID);
		return allClauseElements;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// The count goes before the elements so that readExternal knows how many GroupElements to
		// read. Both methods must keep this order.
		out.writeInt(elements.size());
		Iterator keyIter = elements.iterator();
		while (keyIter.hasNext()) {
			GroupElement element = (GroupElement) keyIter.next();
			element.writeExternal(out);
		}
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		int numElem = in.readInt();
		// Read elements are appended to the list as it stands, so anything already stored is kept
		// ahead of them.
		for (int i = 0; i < numElem; i++) {
			GroupElement el = new GroupElement();
			el.readExternal(in);
			elements.add(el);
		}
	}

	public ResourceManagementNode copy(boolean includeElements) {
		ResourceGroupInstancesNode node = new ResourceGroupInstancesNode();
		super.copyInto(node);
		// Each stored element is copied without its sub-elements before going through
		// addClauseElement, which checks its type again.
		if (includeElements) {
			Iterator iter = elements.iterator();
			while (iter.hasNext()) {
				node.addClauseElement(copyOf((GroupElement) iter.next()));
			}
		}
		copySubHierarchy(includeElements, node);
		return node;
	}

	/**
	 * Rebuilds the element field by field, so its sub-elements are not carried into the copy.
	 */
	private static GroupElement copyOf(GroupElement elem) {
		GroupElement newElem = new GroupElement();
		newElem.setClauseID(elem.getClauseID());
		newElem.setElementType(elem.getElementType());
		newElem.setCompromised(elem.isCompromised());
		newElem.setResourceName(elem.getResourceName());
		newElem.setResourceType(elem.getResourceType());
		newElem.setRole(elem.getRole());
		return newElem;
	}

}
