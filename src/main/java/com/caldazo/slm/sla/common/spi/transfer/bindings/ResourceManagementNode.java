package com.caldazo.slm.sla.common.spi.transfer.bindings;

import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;

import java.io.Externalizable;
import java.util.List;

/**
 * Common contract for nodes in a resource binding tree; getType returns one of the four constants
 * below.
 */
public interface ResourceManagementNode extends Externalizable {

	//Declare types of NodeTypes Resource, Resource Group, Resource List, ResourceGroupInstances
	public static final int RESOURCE = 1;
	public static final int RESOURCEGROUP = 2;
	public static final int RESOURCEGROUPINSTANCES = 3;
	public static final int RESOURCELIST = 4;

	/**
	 * return a copy of the node it is called on
	 * @param includeElements whether the clause elements are copied too
	 * @return the copy
	 */
	public ResourceManagementNode copy(boolean includeElements);

	/**
	 * 
	 * @return boolean denoting whether this node is variable
	 */
	public boolean isVariable();

	/**
	 * specify whether this node is variable
	 * @param isVariable
	 */
	public void setIsVariable(boolean isVariable);

	/**
	 * 
	 * @return int the ResourceNode type
	 */
	public int getType();

	public String getResourceName();

	public String getResourceType();

	public List getChildren();

	/**
	 * add a child node to this node
	 * @param node
	 */
	public void addChild(ResourceManagementNode node);

	/**
	 * removes references to child resource nodes
	 */
	public void removeChildren();

	/**
	 * @param cascadeToSubElements
	 * @return a list of leaf nodes
	 */
	public List resolveLeafChildren(boolean cascadeToSubElements);

	public boolean isContainer();

	public List getAllElements();

	public List resolveClauseElements(Object clauseID);

	public void addClauseElement(ClauseElement element);

	/**
	 * Returns null when no element has the given clause ID.
	 */
	public ClauseElement removeClauseElement(Object clauseID);

	/**
	 * The node classes shown here do not define this method.
	 */
	public boolean isDynamic();

	public boolean isMember();

	public void setIsMember(boolean member);

	public long getGlobalKey();

	public void setGlobalKey(long globalKey);

	public void setTempKey(long tempKey);

	public long getTempKey();

	public boolean isModified();

	public void setIsModified(boolean isModified);

	public void setParent(ResourceManagementNode parent);

}
