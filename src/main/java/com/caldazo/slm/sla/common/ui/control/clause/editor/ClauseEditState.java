package com.caldazo.slm.sla.common.ui.control.clause.editor;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceGroupInstancesNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceGroupNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceManagementNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceNode;
import com.caldazo.slm.sla.common.ui.control.rule.editor.RuleTableModel;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.table.TableModel;

/**
 * State object for an SLA Clause item on the editor panel.
 * 
 * Contains mechanism to compare to other instances and to cache
 * editor component data, e.g. Rules Table. 
 * 
 * 
 */

public class ClauseEditState
{
	/**
	 * One renderer is shared by every list that shows these states.
	 */
	private static final DefaultListCellRenderer renderer = new ClauseEditStateRenderer();

    private Clause clause = null;
	/**
	 * Stays true only when no Clause was given at construction.
	 */
	private boolean newClause = true;

    //
    // States
    //
	private int clauseEditId = -1;
    private String name    = "";
    private String description = "";
    private String kqiModelName = "";
    private KqiUnitTypes kqiModelUnit = KqiUnitTypes.INVALID;
    private Map ruleTableStates = new HashMap();
    private List resources = new ArrayList();
    private String resourceRT = null;
    
	// User Validation state
	private int validationState = -1;
	private int brokenRuleId;
	private String brokenRuleScheduleKey;
	private String errorMessage;
	
	
	public ClauseEditState(Clause c, int id)
	{
		super();
		this.clause = c;
		this.clauseEditId = id;
		
		if(this.clause != null)
		{
			setName(this.clause.getName());
			setDescription(this.clause.getDescription());
			setKqiModelName(this.clause.getKqiModelName());
			setKqiModelUnit(this.clause.getKqiModelUnit());
			// Keeps a reference to the clause's element list, not a copy. Edits made through
			// setResources or getResources therefore reach the clause directly.
			setResources(c.getElements());
			// A state made from an existing clause starts with a copy of its values, and
			// editClause writes them back.
			this.newClause = false;
		}
	}

	//
	// Public API
	//
	/**
	 * Gets handle to Clause instance.
	 * @return
	 */
	public Clause getClause()
	{
		return clause;
	}
	
	public void setClause(Clause c)
	{
		this.clause = c;		
	}

	/**
	 * Returns true if this editable clause is
	 * a representation of a Clause instance,
	 * returns false otherwise.
	 * @return
	 */
	public boolean hasClause()
	{
		if(clause != null)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Copies the edited state into the Clause instance.
	 */
	public void editClause()
	{
		// Fails when there is no clause, so callers must check hasClause before calling
		// editClause.
		if(!name.equals(clause.getName()))
		{
			clause.setName(name);
		}
		clause.setDescription(description);
		
		clause.setKqiModelName(kqiModelName);
		clause.setKqiModelUnit(kqiModelUnit);
		// The order is rules, then added or changed resources, then removals.
		editClauseRules();

		addModifyClauseElements();

		removeUnwantedClauseElements();
	}

	public String getOldClauseName()
	{
		if(hasClause())
		{
			return clause.getName();
		}
		return null;
	}
	
	public boolean clauseRenamed()
	{
		if(hasClause() && ((!name.equals(clause.getName()))))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Applies the cached rule tables to the clause, per schedule.
	 */
	private void editClauseRules()
	{
		RuleTableModel cachedRules;
		String scheduleKey;
		
		Iterator i = ruleTableStates.keySet().iterator();
		
		while(i.hasNext())
		{
			scheduleKey = (String)i.next();
			cachedRules = (RuleTableModel)ruleTableStates.get(scheduleKey);
			// Each cached table writes its rules only for its own schedule key. Schedules with no
			// cached table are left unchanged.
			cachedRules.editRulesForSchedule(clause, scheduleKey, kqiModelName, kqiModelUnit);
		}
	}
	
	/**
	 * Adds resources missing from the clause and
	 * syncs the role of those already present.
	 * 
	 */
	private void addModifyClauseElements()
	{
		ClauseElement elem;
		Iterator i;

		i = resources.iterator();
		
		while(i.hasNext())
		{
			elem = (ClauseElement)i.next();
			// A match is made on resource name only, not type. A name already in the clause is
			// treated as present, and only its role is synced.
			if(!containsElement(elem.getResourceName(), clause.getElements()))
			{
				addClauseResourceBinding(elem);
			}
			else
			{
				syncRole(elem);
			}
		}
	}
	
	/**
	 * Transfers ClauseElement to bean-ResourceBinding.
	 * @param ce
	 */
	private void addClauseResourceBinding(ClauseElement ce)
	{
		ResourceManagementNode resource;

		// 2 - variable resource
		if(ce.getElementType() == 2)
		{
			clause.addVariableResources(ce.getResourceName(), ce.getRole());
		}
		else
		{
			resource = makeResourceNode(ce);
		
			if(resource != null)
			{
				clause.addResources(resource, ce.getRole());
				// Runs after addResources so that the role is also set on the element the clause
				// creates.
				syncRole(ce);
			}
		}
	}
	
	/**
	 * @param ce
	 */
	private void syncRole(ClauseElement ce)
	{
		List elements = clause.getElements();
		ClauseElement e;


		Iterator eIter = elements.iterator();
		while(eIter.hasNext())
		{
			e = (ClauseElement)eIter.next();
			// Matches on both type and name, and every matching element gets the new role.
			if(e.getResourceType().equals(ce.getResourceType()) && 
					e.getResourceName().equals(ce.getResourceName()))
			{
				e.setRole(ce.getRole());
			}
		}
	 }
	 
	 /**
		 * Builds the resource node matching the element type.
		 * @param ce
		 * @return the node, or null for other element types
		 */
	 private ResourceManagementNode makeResourceNode(ClauseElement ce)
	 {
		 String resourceName = ce.getResourceName();
		 String resourceType = ce.getResourceType(); 
		 int type = ce.getElementType();
		 ResourceManagementNode resource = null;
		 
	 	// Element type 3 becomes ResourceNode, 4 becomes ResourceGroupNode and 1 becomes
	 	// ResourceGroupInstancesNode. Any other type gives null and is skipped by callers.
	 	switch(type)
	 	{
	 		case 3 :
	 			resource = new ResourceNode(resourceName, resourceType);
	 			break;
	 		case 4 :
	 			resource = new ResourceGroupNode(resourceName, resourceType);
	 			break;
	 		case 1 :
	 			resource = new ResourceGroupInstancesNode(resourceName, resourceType);
	 			break;
	 		default :
	 			//
	 			// Do nothing.
	 			
	 	}
	 	return resource;
	 }

	 /**
	  * Method compares elements. Used to determine
	  * if resource already exists in clause. 
	  * @param resourceName
	  * @param elementList
	  * @return
	  */
	 private boolean containsElement(String resourceName, List elementList)
	 {
		 ClauseElement ce;
		 Iterator i = elementList.iterator();
		 
		 while(i.hasNext())
		 {
		 	ce = (ClauseElement)i.next();
		 	if(ce.getResourceName().equals(resourceName)){
		 		return true;
		 	}
		 }
		 return false;
	 }
	 
	/**
	 * Removes clause resources and resource variables
	 * that are no longer in the edited resource list.
	 * 
	 */
	private void removeUnwantedClauseElements()
	{
		List clauseResources = clause.getElements();
		// Removals are collected first and applied after the loop, because removing while
		// iterating the clause's own element list would break the iterator.
		List unwantedResources = new ArrayList();
		List unwantedResourceVars = new ArrayList();
		ClauseElement elem;
		ResourceManagementNode resource;
		Iterator i, unwantedResourcesIter, unwantedResourceVarsIter;
		i = clauseResources.iterator();
		
		
		
		while(i.hasNext())
		{
			elem = (ClauseElement)i.next();
			if(!containsElement(elem.getResourceName(), resources))
			{
				// 2 - variable resource
				if(elem.getElementType() == 2)
				{
					unwantedResourceVars.add(elem.getResourceName());
				} else
				{
					resource = makeResourceNode(elem);
					if(resource != null){
						unwantedResources.add(resource);
					}
				}
			}
		}
		
		unwantedResourcesIter = unwantedResources.iterator();
		
		while(unwantedResourcesIter.hasNext())
		{
			clause.removeResources((ResourceManagementNode)unwantedResourcesIter.next());
		}
		
		unwantedResourceVarsIter = unwantedResourceVars.iterator();
		
		while(unwantedResourceVarsIter.hasNext())
		{
			clause.removeResourcesVar((String)unwantedResourceVarsIter.next());
		}		
	 }
	 
    public String getDescription()
    {
    	return description;
    }

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getKqiModelName()
	{
		return kqiModelName;
	}

	public void setKqiModelName(String kqiModelName)
	{
		this.kqiModelName = kqiModelName;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

    //
    // Internal cache API
    //
    public void saveRuleTableState(TableModel tableState, String scheduleQual)
    {
        ruleTableStates.put(scheduleQual, tableState);
    }
    
	/**
	 * The list is stored as given, not copied, and resourceRT is recomputed from it at once.
	 */
	public void setResources(List resources) {
		this.resources = resources;
		updateSelectedResourcesRT();
	}

	public List getResources() {
		return resources;
	}

    public Object getRuleTableState(String scheduleQual)
    {
        return ruleTableStates.get(scheduleQual);
    }   

    //
    // API for InList
    //
    public boolean equals(Object o)
    {
    	if(o != null && o instanceof ClauseEditState)
    	{
    	    ClauseEditState ce = (ClauseEditState)o;
			// Equality uses only the edit id, so two states with the same id are equal even if
			// their content differs. hashCode is not overridden to match.
			return this.getClauseEditId() == ce.getClauseEditId();
    	}
    	return false;
    }

	public int getClauseEditId() {
		return clauseEditId;
	}

	public String toString()
    {
    	// Returns the edited name, so a list shows it even before it is saved to the clause.
    	return getName();
    }

	/**
	 * Sets first rule id broken, typically used for validation
	 * of user inputs.
	 * @param id
	 */
	public void setBrokenRuleId(int id) {
		this.brokenRuleId = id;
	}

	/**
	 * Sets first rule schedule qualifier broken, typically used for validation
	 * of user inputs.
	 * @param scheduleKey
	 */
	public void setBrokenRuleScheduleKey(String scheduleKey) {
		this.brokenRuleScheduleKey = scheduleKey;
	}

	public int getBrokenRuleId() {
		return brokenRuleId;
	}

	
	public String getBrokenRuleScheduleKey() {
		return brokenRuleScheduleKey;
	}

	/**
	 * @return the state of user input validation.
	 */
	public int getValidationState() {
		return validationState;
	}

	public void setValidationState(int i) {
		validationState = i;
	}

	/**
	 * @return Returns the newClause.
	 */
	public boolean isNewClause() {
		return newClause;
	}
	
	/**
	 * Examines Resource Resources List and retrieves the
	 * resourceType of the resources (should all be same).
	 * If there are multiple resource types, then the last
	 * resource type in th iterator will be returned.
	 */
	private void updateSelectedResourcesRT()
	{
		if(resources != null && resources.size() > 0)
		{
			ClauseElement ce;
			Iterator i = resources.iterator();
			while(i.hasNext())
			{
				ce = (ClauseElement)i.next();
				// Overwritten on each element, so if the types differ the last element's type is
				// kept.
				resourceRT = ce.getResourceType();
			}
		}
		else
		{
			// Null both when the list is null and when it is empty.
			resourceRT = null;
		}
	}

	public String getResourceType() {
		return resourceRT;
	}

	public void setResourceType(String resourceType) {
		this.resourceRT = resourceType;
	}
	
	public void setErrorMessage(String msg)
	{
		errorMessage = msg;
	}
	
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	public void setKqiModelUnit(KqiUnitTypes unit)
	{
		this.kqiModelUnit = unit;
	}
	
	public KqiUnitTypes getKqiModelUnit()
	{
		return kqiModelUnit;
	}

	public static DefaultListCellRenderer getRenderer()
	{
	 return renderer;
	}

	public static class ClauseEditStateRenderer extends DefaultListCellRenderer
	{
		private static ImageIcon icon = CTIcon.getIcon("icon.clause");
    
		public ClauseEditStateRenderer()
		{
	    }
       
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
	    	super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Assumes every value in the list is a ClauseEditState. A null value here would throw
			// NullPointerException.
			ClauseEditState ces = (ClauseEditState)value;
			// Replaces the default text set by super with the edited name; the call to super still
			// sets colours and selection.
			super.setText(ces.getName());
			super.setIcon(icon);
			return this;
	    }
	}
}
