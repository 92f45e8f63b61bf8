package com.caldazo.slm.sla.common.spi.transfer.bindings;

import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.ListElement;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Container node that is always variable from construction and accepts only ListElement instances
 * of element type 2.
 */
public class ResourceListNode extends AbstractContainerNode {

	private static final long serialVersionUID = 1L;
	private String varName;
	private ResourceVariableInfoData infoData;

	public ResourceListNode(String resName, String resType) {
		super(resName, resType);
		// Set before any child is added, so every child added later is marked variable too.
		setIsVariable(true);
		//local data for the description
		infoData = new ResourceVariableInfoData();
	}

	public ResourceListNode() {
		super();
		setIsVariable(true);
		infoData = new ResourceVariableInfoData();
	}

	public int getType() {
		return RESOURCELIST;
	}

	/**
	 * Only resName is set here; the variable name is held separately in varName.
	 */
	public void setResourceName(String resName) {
		this.resName = resName;
	}

	/**
	 * name == variable name
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.varName = name;
	}

	/**
	 * name == variable name
	 * 
	 * @return the name
	 */
	public String getName() {
		return varName;
	}

	public void setDescription(String description) {
		this.infoData.setDescription(description);
	}

	public String getDescription() {
		return infoData.getDescription();
	}

	public List resolveClauseElements(Object clauseID) {
		List allElements = resolveAllIntClauseElements(clauseID);
		return allElements;
	}

	//Only accept ListElement instances
	private List resolveAllIntClauseElements(Object clauseID) {
		//must cast to ListElement
		List result = new ArrayList();
		ListElement gEl = null;
		// When several elements share the clause ID, the last one wins.
		for (int i = 0; i < this.elements.size(); i++) {
			ListElement el = (ListElement) this.elements.get(i);
			if (el.getClauseID().equals(clauseID)) {
				gEl = el;
			}
		}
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

	public List getAllElements() {
		return elements;
	}

	public void addClauseElement(ClauseElement element) {
		//only list elements are accepted
		if ((element != null) && (element.getElementType() == 2)) {
			elements.add(element);
		} else
			throw new IllegalArgumentException("Illegal Element type:=" + element);
	}

	/**
	 * Removes only the first element whose clause ID matches, and returns null when none does.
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

	public void addChild(ResourceManagementNode node) {
		//is variable if the preceeding resource is variable also
		node.setIsVariable(isVariable);
		//resource children are members of this node
		if(node.getType() == RESOURCE)
		node.setIsMember(true);
		children.add(node);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeInt(elements.size());
		Iterator keyIter = elements.iterator();
		while (keyIter.hasNext()) {
			ListElement element = (ListElement) keyIter.next();
			element.writeExternal(out);
		}
		// infoData is written last with writeObject and read back with readObject, so
		// the two sides must stay in step for the stream to decode.
		out.writeObject(infoData);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		int numElem = in.readInt();
		for (int i = 0; i < numElem; i++) {
			ListElement el = new ListElement();
			el.readExternal(in);
			elements.add(el);
		}
		// Replaces the ResourceVariableInfoData instance the constructor created with the one
		// read from the stream.
		infoData = (ResourceVariableInfoData) in.readObject();
	}


	public ResourceManagementNode copy(boolean includeElements){
		ResourceListNode node = new ResourceListNode();
		// varName is copied by hand because copyInto belongs to the parent class; the description
		// in infoData is not copied.
		node.varName = this.varName;
		super.copyInto(node);
		if(includeElements){
			Iterator iter = elements.iterator();
			while (iter.hasNext()) {
				node.addClauseElement(copyOf((ListElement) iter.next()));
			}
		}
		copySubHierarchy(includeElements, node);
		return node;
	}

	/**
	 * Rebuilds the element field by field, so its sub-elements are not carried into the copy.
	 */
	private static ListElement copyOf(ListElement elem) {
		ListElement newElem = new ListElement();
		newElem.setClauseID(elem.getClauseID());
		newElem.setElementType(elem.getElementType());
		newElem.setResourceName(elem.getResourceName());
		newElem.setResourceType(elem.getResourceType());
		newElem.setRole(elem.getRole());
		return newElem;
	}
}
