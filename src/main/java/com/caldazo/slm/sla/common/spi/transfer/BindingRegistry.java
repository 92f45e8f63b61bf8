package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.slm.sla.common.spi.transfer.bindings.KeyObject;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceGroupInstancesNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceGroupNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceListNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceManagementNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceNode;
import com.caldazo.slm.sla.common.util.node.Modifiable;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a container for defined resource bindings. 
 * 
 * The resources can be added, modified and removed. 
 * They can also be associated to SLA clauses, so that the
 * resource can access the SLA elements that use that resource. 
 */

public class BindingRegistry extends AbstractExternalizable implements Modifiable{

    private static final long serialVersionUID = -7534653442429451616L;
    private HashMap resourceRegistry;
    // key = KeyObject, which is a combination of global key and temp key
    private Map nodeToKey;
    private boolean isModified = false;
    private long nextKey = 1;
    private Map resourceVarNames;
    private Map threshRegistry;
    
    public BindingRegistry(){
        resourceRegistry = new HashMap();
        nodeToKey = new HashMap();
        threshRegistry = new HashMap();
        resourceVarNames = new HashMap();
    }
    
    /**
     * used to make a deep copy of the input Registry
     * @param orig
     */
    public BindingRegistry(BindingRegistry orig){
    	nextKey = orig.nextKey;
    	resourceRegistry = new HashMap();
        nodeToKey = new HashMap();
        threshRegistry = new HashMap();
        resourceVarNames = new HashMap();
        
        // Copies every resource under a key whose global part is -1, so the copy exists only in
        // temporary-key space. An entry with temp key -1 reuses its global key as the temp key,
        // e.g. global 42 becomes key (-1, 42).
        Iterator keyIter = orig.resourceRegistry.keySet().iterator();
        while(keyIter.hasNext()){
        	KeyObject okey = (KeyObject)keyIter.next();
        	long gkey = okey.getGlobalKey();
        	long tkey = okey.getTempKey();
        	if(tkey == -1){
        		tkey = gkey;
        		// Raises nextKey to one past the largest promoted global key. If nextKey was 5 and
        		// a global key 42 was promoted, nextKey becomes 43, so the next addition receives a
        		// distinct temp key.
        		if(tkey >= nextKey)
        			nextKey = tkey + 1;
        	}
        	KeyObject nkey = new KeyObject(-1L, tkey);
        	ResourceManagementNode onode = (ResourceManagementNode)orig.resourceRegistry.get(okey);
        	ResourceManagementNode newNode = onode.copy(true);
        	// Node state must match the map key (-1, tkey), or a later lookup by the node's own
        	// keys will not find it.
        	newNode.setGlobalKey(-1);
        	newNode.setTempKey(tkey);
        	resourceRegistry.put(nkey, newNode);
        	nodeToKey.put(newNode, nkey);
        	if(onode.isVariable()){
        		// variables have keys of -1, tempkey, so is used as a unique name
        		resourceVarNames.put(newNode.getResourceName(), nkey);
        	}
        }
        
        // Threshold values are copied so that changing a value in the copy leaves the original
        // registry unchanged.
        Iterator iter = orig.threshRegistry.values().iterator();
        while(iter.hasNext()){
        	ThresholdValue tvalue =(ThresholdValue)iter.next();
        	ThresholdValue copy = new ThresholdValue(tvalue);
        	threshRegistry.put(copy.getName(), copy);
        }
    }
    
    /**
     * Adds the resource to this container and binds it to an SLA clause. 
     * 
     * @param node the resource to add.
     * 
     * @param clause - the clause in question. 
     * 
     * @param role - the role to be applied to the leaf elements, or null.
     * 
     * @return the entry in the resource registry for the key of the resource.
     * 
     * @throws IllegalArgumentException if the node is a variable or a list.
     */
    public ResourceManagementNode addRegistryResources(ResourceManagementNode node, Clause clause, String role){
        // Variables and type 4 (list) nodes must go through createResourceVar so that they are
        // recorded in resourceVarNames.
        if(node.isVariable() || (node.getType() == 4)){
        	throw new IllegalArgumentException("use createVariable()");
        }
        KeyObject key;
        // nodeToKey is a HashMap keyed by the node, so node identity follows the node's
        // equals/hashCode.
        if(!nodeToKey.containsKey(node)){
        	// new resource is added, not a variable
        	node.setTempKey(nextKey++);
        	key = new KeyObject(node.getGlobalKey(), node.getTempKey());
        	node.setIsModified(true);
        	nodeToKey.put(node, key);
        	resourceRegistry.put(key, node);
        }
        else{
            key = (KeyObject)nodeToKey.get(node);
        }
        
        // Works on the stored instance rather than the argument, since an equal node already in
        // the map may be a different object.
        node = (ResourceManagementNode)resourceRegistry.get(key);
        node.setIsModified(true);
        addElementsToTree(node, clause, role);
        return node;
    }
    
    /**
     * Removes a resource from the container and removes the associated SLA clause refs.
     * @param node
     * @param clause
     * @return the stored node of the resource
     */
    public ResourceManagementNode  removeResource(ResourceManagementNode node, Clause clause){
        // used to check that the resource exists first.
        KeyObject key = (KeyObject)nodeToKey.get(node);
        if(!resourceRegistry.containsKey(key)){
            throw new IllegalArgumentException("key doesnt exist");
        }
        ResourceManagementNode mapNode = (ResourceManagementNode)resourceRegistry.get(key);
        mapNode.setIsModified(true);
        boolean remain = removeElementsFromTree(mapNode, clause);
        //    removes node if there are no more clause elements pointing to it.
        if(!remain){
        	resourceRegistry.remove(key);
            nodeToKey.remove(node);
        }
        return mapNode;
    }
    
    /**
     * 
     * @param name  the name of the variable
     * @param node  the element
     */
    public void createResourceVar(String name, ResourceListNode node){
    	if(resourceVarNames.containsKey(name)){
    		throw new IllegalArgumentException("var name exists");
    	}
    	node.setIsVariable(true);
    	// Only nodes without a global key receive a fresh temp key, while persisted nodes keep the
    	// keys they already have.
    	if(node.getGlobalKey() == -1){
			node.setTempKey(nextKey++);
		}
    	KeyObject key = new KeyObject(node.getGlobalKey(), node.getTempKey());
    	resourceRegistry.put(key, node);
    	nodeToKey.put(node, key);

		// Only a type 4 node takes the variable name as its node name and resource name.
		if(node.getType() == 4){
			ResourceListNode rnode = (ResourceListNode)node;
			rnode.setIsModified(true);
			rnode.setName(name);
			rnode.setResourceName(name);
		}
    	resourceVarNames.put(name, key);
    }
    
    /**
     * Deletes the specified resource variable. This function throws an exception
     * if it does not exist.
     * @param name  the name of the resource variable
     * @return the clause elements that still refer to this variable, or null if it was deleted
     */
    public List deleteResourceVar(String name){
    	if(!resourceVarNames.containsKey(name)){
    		throw new IllegalArgumentException("key doesnt exist");
    	}
    	Object key = resourceVarNames.get(name);
    	ResourceManagementNode mapNode = (ResourceManagementNode)resourceRegistry.get(key);
        // The scan stops at the first leaf that is still referenced. In that case nothing is
        // removed and that leaf's elements are returned.
        Iterator leafIter = mapNode.resolveLeafChildren(true).iterator();
        ResourceManagementNode leaf = null;
        while(leafIter.hasNext()){
        	leaf = (ResourceManagementNode) leafIter.next();
        	List list = leaf.getAllElements();
        	if(list.size() != 0){
        		// a clause still refers to this resource
        		return list;
        	}
        }
        
        nodeToKey.remove(mapNode);
        resourceRegistry.remove(key);
        resourceVarNames.remove(name);
        return null;
    }
    
    /**
     * Modifies the variable (ListNode) by replacing the old with the new node. It will resolve
     * what clauseelements should now no longer point to old node, and which ones should point
     * to new node
     * @param name
     * @param newNode
     * @return success of the updating
     */
    public boolean setResourceVar(String name, ResourceListNode newNode){
    	if(!resourceVarNames.containsKey(name)){
    		throw new IllegalArgumentException("key doesnt exist");
    	}
    	List clauses = new ArrayList();
    	//  go through each leaf node and find all clause elements
    	//   find out which clauses they belong to 
    	KeyObject key = (KeyObject)resourceVarNames.get(name);
    	ResourceManagementNode oldNode = (ResourceManagementNode)resourceRegistry.get(key);
    	// With no leaves there are no clause elements to move, so the variable is simply
    	// recreated.
    	List leafs = oldNode.resolveLeafChildren(false);
    	if(leafs.size() == 0){
    		// nothing refers to clause, so easy modification
    		deleteResourceVar(name);
    		createResourceVar(name, newNode);
    		return true;
    	}
    	// The clauses are taken from the first leaf only, on the assumption that every leaf is
    	// referenced by the same clauses.
    	ResourceManagementNode sampleLeaf = (ResourceManagementNode)leafs.get(0);
    	List sampleElements = sampleLeaf.getAllElements();
    	Iterator samElIter = sampleElements.iterator();
    	while(samElIter.hasNext()){
    		ClauseElement el = (ClauseElement)samElIter.next();
    		clauses.add(el.getParent());
    	}
    	int nclauses = clauses.size();
    	// we now know which clauses need to get added
    	//  for each leaf find appropriate clause and remove
    	Iterator leafIter = leafs.iterator();
    	ResourceManagementNode leaf = null;
    	while(leafIter.hasNext()){
    		leaf = (ResourceManagementNode) leafIter.next();
    		for(int i = 0; i < nclauses; i++){
    			Clause c = (Clause)clauses.get(i);
    			// Each leaf gives up its element for every clause before the old variable is
    			// deleted, because deleteResourceVar returns without deleting while any element
    			// remains.
    			ClauseElement el = leaf.removeClauseElement(c.getName());
            	c.removeElement(el);
    		}
    	}
        
        deleteResourceVar(name);
		createResourceVar(name, newNode);
    	// add the clauses elements to the new nodes
		for(int i = 0; i < nclauses; i++){
			Clause c = (Clause)clauses.get(i);
			// The role is not carried over: the new references are created with a null role.
			addResourceVarRef(name, c, null);
		}
    	return true;
    }
    
    public ResourceManagementNode addResourceVarRef(String name, Clause clause, String role){
    	if(!resourceVarNames.containsKey(name)){
    		throw new IllegalArgumentException("var doesnt exist");
    	}
        Object key = resourceVarNames.get(name);
        ResourceManagementNode node = (ResourceManagementNode)resourceRegistry.get(key);
        addElementsToTree(node, clause, role);
        return node;
    }
    
    public ResourceManagementNode removeResourceVarRef(Object name, Clause clause){
    	if(!resourceVarNames.containsKey(name)){
    		throw new IllegalArgumentException("var doesnt exist");
    	}
        Object key = resourceVarNames.get(name);
        ResourceManagementNode node = (ResourceManagementNode)resourceRegistry.get(key);
        removeElementsFromTree(node, clause);
        return node;
    }
    
    public List resolveElements(Object vbkey, Clause clause){
    	ResourceManagementNode node = (ResourceManagementNode)resourceRegistry.get(vbkey);
        List result = node.resolveClauseElements(clause.getName());
        return result;
    }
    
    /**
     * Provide access to the resource node for a given global/local key combination.
     * 
     * @param globalKey
     * @param tempKey
     * @return the node
     * @throws IllegalStateException if no node is found
     */
    public ResourceManagementNode resolveResourceNode(Long globalKey, Long tempKey) {
    	KeyObject ko = new KeyObject(globalKey, tempKey);
    	ResourceManagementNode n = (ResourceManagementNode) resourceRegistry.get(ko);
    	if(n == null) {
    		// The message lists all valid keys to help locate a key mismatch.
    		throw new IllegalStateException("Failed to resolve node for globalKey=" + globalKey + ", localKey=" + tempKey 
    				+ ". Valid keys are: " + resourceRegistry.keySet());
    	}
    	return n;
    }

    /**
     * 
     * @return a list of variable names
     */
    public List getResourceVarNames(){
    	// Returns a snapshot, so later registry changes do not affect the list.
    	return new ArrayList(resourceVarNames.keySet());
    }
    
    public ThresholdValue resolveThreshold(String thresholdKey){
    	return (ThresholdValue)threshRegistry.get(thresholdKey);
    }
    
    public ThresholdValue getThresholdVariable(String thresholdKey){
    	ThresholdValue tv = (ThresholdValue)threshRegistry.get(thresholdKey);
    	if(tv == null)
    		throw new IllegalArgumentException("The threshold variable does not exist: " + thresholdKey);
    	return tv;
    }
    
    public boolean containsThresholdKey(String thresholdKey){
    	return threshRegistry.containsKey(thresholdKey);
    }
    public void createThresholdVar(ThresholdValue var){
    	addThresholdVar(var);
	}
    
    /**
     * To be used internally by parser and composer. Persistence will call createThresholdVar
     * @param var
     */
    public void addThresholdVar(ThresholdValue var){
    	// Only variable thresholds may be registered, and names must be unique.
    	if(!var.isVariable()){
    		throw new IllegalArgumentException("Not a variable: " + var);
    	}
    	String name = var.getName();
    	if(threshRegistry.containsKey(name)){
    		throw new IllegalArgumentException("var already exists: " + name);
    	}
    	threshRegistry.put(name, var); 
    }
    
    public void deleteThresholdVar(String name){
    	if(!threshRegistry.containsKey(name)){
    		throw new IllegalArgumentException("var doesnt exist");
    	}
    	threshRegistry.remove(name);
    }
    
    public void setThresholdVar(String name, double newValue){
    	ThresholdValue tv = (ThresholdValue)threshRegistry.get(name);
    	if(tv == null)
    		throw new IllegalArgumentException("The threshold variable does not exist: " + name);
    	tv.setValue(newValue);
    }
    
    public List getThreshVarNames(){
    	return new ArrayList(threshRegistry.keySet());
    }
    
    /**
     * Writes the external representation of the BindingRegistry: the resource nodes,
     * the threshold values and the next temp key.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Each node is written with its type code first, so readExternal can pick the class to
        // instantiate. The order is resources, then thresholds, then nextKey, and it must match
        // readExternal.
        out.writeInt(resourceRegistry.size());
	    Iterator it = resourceRegistry.values().iterator();
	    while(it.hasNext()){
	        ResourceManagementNode node = (ResourceManagementNode)it.next();
	        out.writeInt(node.getType());
	        node.writeExternal(out);
	    }
	    out.writeInt(threshRegistry.size());
	    Iterator it1 = threshRegistry.values().iterator();
	    while(it1.hasNext()){
	        ThresholdValue tv = (ThresholdValue)it1.next();
	        tv.writeExternal(out);
	    }
	    // writes the key to be used at the time of resource setup
	    out.writeLong(nextKey);
	}
    
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
        int numKeys = in.readInt();
        for(int i=0; i<numKeys; i++){
            int type = in.readInt();
            ResourceManagementNode node = null;
            switch(type){
                case 1:
                    node = new ResourceNode();
                    node.readExternal(in);
                    break;
                case 2:
                    node = new ResourceGroupNode();
                    node.readExternal(in);
                    break;
                case 3:
                    node = new ResourceGroupInstancesNode();
                    node.readExternal(in);
                    break;
                case 4:
                    node = new ResourceListNode();
                    node.readExternal(in);
                    break;
            }
            // A type code outside 1 to 4 leaves node null, and addResource then fails on it.
            // Duplicate keys are silently skipped.
            addResource(node);
        }
        
        numKeys = in.readInt();
        for(int i=0; i<numKeys; i++){
            ThresholdValue tv = new ThresholdValue();
            tv.readExternal(in);
            threshRegistry.put(tv.getName(), tv);
        }
        // reads the temp key to set so that there are no conflicts with new additions to
        //  resource registry
        nextKey = in.readLong();
	}
	
	/**
	 * Returns false and changes nothing when the key is already present.
	 */
	boolean addResource(ResourceManagementNode node){
        KeyObject key = new KeyObject(node.getGlobalKey(), node.getTempKey());
        if(resourceRegistry.containsKey(key)){
            return false;
        }
        
        nodeToKey.put(node, key);
    	resourceRegistry.put(key, node);
    	if(node.isVariable()){
    		resourceVarNames.put(node.getResourceName(), key);
    	}
    	return true;
    }
	
	/**
	 * Adds all the clause elements obtained by expanding the origNode, to the clause.
	 * @param origNode 
	 * @param clause
	 * @param role - the role to be applied to the node. will add the role to all the leaf elements
	 */
	private void addElementsToTree(ResourceManagementNode origNode, Clause clause, String role){
        List origNodeLeafs = origNode.resolveLeafChildren(false);
        Iterator origLeafIter = origNodeLeafs.iterator();
        GroupElement currGroupEl = null;
        ListElement currListEl = null;
        while(origLeafIter.hasNext()){
            ResourceManagementNode origLeaf = (ResourceManagementNode)origLeafIter.next();
            ClauseElement te = null;
            // A type 3 or 4 leaf opens a new group or list element, and the member leaves that
            // follow attach to it. The other container is cleared so members go to the most
            // recently opened one.
            if(origLeaf.getType() == 3){
            	currGroupEl = new GroupElement();
            	te = currGroupEl;
            	currListEl = null;
            }
            else if(origLeaf.getType() == 4){
            	currListEl = new ListElement();
            	te = currListEl;
            	currGroupEl = null;
            }
            else{
        	    te = new ClauseElement();
            	// A type 2 leaf produces a plain element with element type 4.
            	if(origLeaf.getType() == 2){
            		te.setElementType(4);
            	}
            }

            te.setParent(clause);
            te.setClauseID(clause.getName());
            te.setResourceName(origLeaf.getResourceName());
            te.setResourceType(origLeaf.getResourceType());
            if(role != null){
	            te.setRole(role);
	        }
            origLeaf.addClauseElement(te);
            origLeaf.setIsModified(true);
            // A member leaf that appears before any group or list leaf has no container, so
            // currListEl is null at that point.
            if(origLeaf.isMember()){
                if(currGroupEl != null){
                    currGroupEl.addSubElement(te);
                }
                else{
                    currListEl.addSubElement(te);
                }
             }
             else{
                clause.addElement(te);
             }
        }
    }
    
    private boolean removeElementsFromTree(ResourceManagementNode node, 
    		Clause clause)
    {
        Iterator leafIter = node.resolveLeafChildren(false).iterator();
        boolean remain = false;
        while(leafIter.hasNext()){
            ResourceManagementNode leaf = (ResourceManagementNode) leafIter.next();
            leaf.setIsModified(true);
            ClauseElement el = leaf.removeClauseElement(clause.getName());
        	clause.removeElement(el);
        	// References remain if any leaf still has clause elements.
        	if(leaf.getAllElements().size() != 0){
        		remain = true;
        	}
        }
        return remain;
    }
    
	/**
	 * Resets the flag on every stored node as well as on the registry.
	 */
	protected void clearModified() {
        isModified = false;
        Iterator iter = resourceRegistry.values().iterator();
        while(iter.hasNext()){
            ResourceManagementNode node = (ResourceManagementNode)iter.next();
            node.setIsModified(false);
        }
	}
	
	public boolean isModified() {
		// this doesnt work yet
		return isModified;
	}
	
	/**
	 * if a variable is resolved to a nongroup node, should just change the resourceId to the assigned value
	 * @param varName
	 * @return the stored node of the variable
	 */
	public ResourceManagementNode resolveResourceVarValue(String varName){
		if(!resourceVarNames.containsKey(varName)){
    		throw new IllegalArgumentException("var doesnt exist");
    	}
        Object key = resourceVarNames.get(varName);
        ResourceManagementNode node = (ResourceManagementNode)resourceRegistry.get(key);
        return node;
	}
	
	public HashMap getResourceRegistryEntries(){
		// Returns the live map, not a copy, so callers can change the registry directly and bypass
		// the key bookkeeping.
		return resourceRegistry;
	}
	
	public Map getThresholdRegistryEntries(){
		return threshRegistry;
	}
}
