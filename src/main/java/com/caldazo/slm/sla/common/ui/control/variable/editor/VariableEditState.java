package com.caldazo.slm.sla.common.ui.control.variable.editor;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.GroupElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;
import com.caldazo.slm.sla.common.spi.transfer.bindings.AbstractContainerNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceGroupInstancesNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceGroupNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceListNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceManagementNode;
import com.caldazo.slm.sla.common.spi.transfer.bindings.ResourceNode;
import com.caldazo.slm.sla.common.spi.util.unit.ValueUnitTransformer;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.awt.Component;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Holds one variable's pending edits in the editor; nothing reaches the SLA until editVariable is
 * called with it.
 */
public class VariableEditState 
{
	/**
	 * Type codes compared by value against variableType; any other value is neither threshold nor
	 * resource and always validates as true.
	 */
	public static final int SLA_VARIABLE_TYPE_THRESHOLD = 0;
	public static final int SLA_VARIABLE_TYPE_RESOURCE = 1;
	
	/**
	 * The renderer used to display editor states as ListCellRenderer.
	 */
	private static final DefaultListCellRenderer renderer = new VariableEditStateRenderer();
	/**
	 * The unique id for this edit.
	 */
	private int variableEditId = -1;
	/**
	 * The variable name.
	 */
	private String name = "";
	/**
	 * The variable description.
	 */
	private String description = "";
	/**
	 * The variable value.
	 */
	private Double thresholdValue = null;
	private KqiUnitTypes thresholdValueUnit = KqiUnitTypes.INVALID;
	
	/**
	 * The list of resources for resource variables.
	 */
	private List resourceList = null;
	/**
	 * Resource type associated with this variable (Resource variable type only!)
	 */
	private String resourceTypeName;
	/**
	 * One of the SLA_VARIABLE_TYPE_ values - the type of this variable.
	 */
	private int variableType;
	/**
	 * Validation state.
	 */
	private int validationState = -1;
	
	/**
	 * Codes stored in validationState by the validators and mapped to message keys in
	 * getErrorMessage; -1 means no failure recorded yet.
	 */
	public static final int VALIDATION_STATE_NO_NAME = 0;
	public static final int VALIDATION_STATE_DUPLICATE_NAME = 1;
	public static final int VALIDATION_STATE_NO_THRESHOLD = 2;
	public static final int VALIDATION_STATE_NO_RESOURCES = 3;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param name Name for this edit.
	 * @param id Id for this edit.
	 * @param type Variable type
	 */
	public VariableEditState(String name, int id, int type)
	{
		this.name = name;
		this.variableEditId = id;
		this.variableType = type;
		// Threshold starts at zero rather than null, so a fresh state passes the NO_THRESHOLD
		// check unless setThresholdValue(null) is called.
		thresholdValue = new Double(0);
		resourceList = new ArrayList();
	}
	
	/**
	 * Returns true if this variable edit state is for a threshold variable.
	 * 
	 * @return True for a threshold variable.
	 */
	public boolean isThresholdVariable()
	{
		return variableType == SLA_VARIABLE_TYPE_THRESHOLD;
	}
	
	/**
	 * Returns true if this variable edit state is for a resource variable.
	 * 
	 * @return True for a resource variable.
	 */
	public boolean isResourceVariable()
	{
		return variableType == SLA_VARIABLE_TYPE_RESOURCE;
	}
	
	/**
	 * Validates the state of this edit, returns true if it is alright.
	 * 
	 * @param allStates All other existing states.
	 * @return True if there are no problems.
	 */
	public boolean validateState(ListModel allStates)
	{
		// validationState is only written on failure and is never reset on success, so a stale
		// code can remain after a later pass.
		if (variableType == SLA_VARIABLE_TYPE_THRESHOLD)
		{
			return validateThresholdEdit(allStates);
		}
		else if (variableType == SLA_VARIABLE_TYPE_RESOURCE)
		{
			return validateResourceEdit(allStates);
		}
		
		return true;
	}
	
	/**
	 * Validates the state of the threshold editor, returns true if it is alright.
	 * 
	 * @param allStates All other existing states.
	 * @return True if there are no problems.
	 */
	private boolean validateThresholdEdit(ListModel allStates)
	{
		// Name checks run first, so a nameless or duplicate variable reports that error rather
		// than a missing threshold.
		if (validateGeneralParameters(allStates))
		{
			if (getThresholdValue() != null)
			{
				return true;
			}
			else
			{
				validationState = VALIDATION_STATE_NO_THRESHOLD;
			}
		}
		
		return false;
	}
	
	/**
	 * Validates the state of the Resource editor, returns true if it is alright.
	 * 
	 * @param allStates All other existing states.
	 * @return True if there are no problems.
	 */
	private boolean validateResourceEdit(ListModel allStates)
	{
		// Resource variables pass with an empty resource list; VALIDATION_STATE_NO_RESOURCES is
		// never set here.
		if (validateGeneralParameters(allStates))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Performs validation tasks that apply to any variable editor.
	 * 
	 * @param allStates All other existing states.
	 * @return True if there are no problems.
	 */
	private boolean validateGeneralParameters(ListModel allStates)
	{
		// The name rule comes first so that an empty name is reported as NO_NAME and not compared
		// against other states.
		if (getName() == null || getName().length() == 0)
		{
			validationState = VALIDATION_STATE_NO_NAME;
			return false;
		}
		
		if (!isUniqueVariableName(allStates))
		{
			validationState = VALIDATION_STATE_DUPLICATE_NAME;
			return false;
		}
		
		return true;
	}
	
	/**
	 * Validates whether the current name is unique or not.
	 * 
	 * @param varStates The current list of all edit states.
	 * @return True if the name is alright.
	 */
	private boolean isUniqueVariableName(ListModel varStates)
	{
		int numVariables = varStates.getSize();
		
		for (int i = 0; i < numVariables; i++)
		{
			VariableEditState ves = (VariableEditState) varStates.getElementAt(i);
			
			// Identity is by edit id, so two different states with equal names are duplicates even
			// if one is this object's copy under another id.
			if (ves.equals(this))
			{
				// If we match with ourselves, don't bother checking...
				// Otherwise, we will be duplicates of ourselves!
				continue;
			}
			
			// Names are compared exactly and case-sensitively; a null name in another state would
			// throw here.
			if (ves.getName().equals(getName()))
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Edits the variable represented by this edit in the SLA, depending on the type.
	 * 
	 * @param sla The SLA to edit variables in.
	 */
	public void editVariable(SlaBase sla)
	{
		if (getVariableType() == SLA_VARIABLE_TYPE_THRESHOLD)
		{
			editThresholdVariable(sla);
		}
		else if (getVariableType() == SLA_VARIABLE_TYPE_RESOURCE)
		{
			editResourceVariable(sla);
		}
	}
	
	/**
	 * Edits the threshold variable represented by this edit in the SLA.
	 * Creates it if it doesn't exist before in the SLA.
	 * 
	 * @param sla The SLA to edit variables in.
	 */
	private void editThresholdVariable(SlaBase sla)
	{
		ThresholdValue tv = null;
		
		try
		{
			// A lookup failure is treated the same as an absent variable, which leads to the
			// create branch below.
			tv = sla.getThreshVarValue(name);
		}
		catch (Exception e)
		{
		}

		// The value is converted from the chosen unit into the SLA's transfer form before either
		// update or create; getThresholdValue must not be null here.
		double transferValue = ValueUnitTransformer.provisionToTransfer (getThresholdValue(), getThresholdValueUnit ());
		
		if (tv != null)
		{
			// Change the value of the variable.
			tv.setValue(transferValue);
			tv.setDescription(this.description);
			tv.setUnit(this.getThresholdValueUnit());
		}
		else
		{
			// Create a new threshold variable.
			tv = new ThresholdValue(transferValue, getName(), getThresholdValueUnit (), true);
			tv.setDescription(this.description);
			
			try
			{
				sla.addThresholdVar(tv);
			}
			catch (Exception e)
			{
			} 
		}
	}
	
	/**
	 * Edits the resource variable represented by this edit in the SLA.
	 * Creates it if it doesn't exist before in the SLA.
	 * 
	 * @param sla The SLA to edit variables in.
	 */
	private void editResourceVariable(SlaBase sla)
	{	
		String varName = getName();
		
		// The whole resource variable is rebuilt from the current list each time rather than
		// patched in place.
		ResourceListNode varValue = new ResourceListNode(varName, this.getResourceTypeName());
		
		// add the child resource nodes to varValue:
		addResourceVariableChildren(varValue, getResources());
		
		boolean existsOnSla = false;
		
		// A lookup failure counts as not present, so the delete is skipped and creation is
		// attempted directly.
		try
		{
			existsOnSla = sla.getResourceVarValue(varName) != null;
		}
		catch (Exception e)
		{
		}
		
		// Delete before create so the SLA never holds two resource variables under the same name.
		if (existsOnSla)
		{
			sla.deleteResourceVar(varName);
		}
		
		sla.createResourceVar(varValue, varName);
	}
	
	/**
	 * Adds children elements to the resource variable node.
	 * 
	 * @param varNode The enclosing node that will be containing the children.
	 * @param clauseElements List of clause elements to add as children.
	 */
	private void addResourceVariableChildren(
			AbstractContainerNode varNode, List clauseElements) 
	{
		if (clauseElements != null)
		{
			ClauseElement ce = null;
	
			for (Iterator i = clauseElements.iterator(); i.hasNext();) 
			{
				ce = (ClauseElement) i.next();
				String resName = ce.getResourceName();
				String resType = ce.getResourceType();
				
				Object o = null;
	
				// Element types: 3 = resource, 1 = resource group instances, 4 = resource group
				switch (ce.getElementType())
				{
					case 3 :
				    {
				    	o = new ResourceNode(resName, resType);
				    	break;
				    }	
					case 1 : 
					{
				    	o = new ResourceGroupInstancesNode(resName, resType);
				    	
				    	// Recurse down into the instances of the group.
				    	addResourceVariableChildren((AbstractContainerNode) o,
				    		((GroupElement) ce).getSubElements());
				    	break;
				    }
					case 4 :
					{
				    	o = new ResourceGroupNode(resName, resType);
				    	break;
				    }
				}
				
	
				if (o != null)
				{
					varNode.addChild((ResourceManagementNode) o);
				}
			}
		}
	}
	
	/**
	 * Retrieves the name.
	 * 
	 * @return The name.
	 */
	public String getName() 
	{
		return name;
	}
	
	/**
	 * Sets the name for this edit.
	 * 
	 * @param name The name to set.
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Sets the threshold value for this edit.
	 * 
	 * @param value The value to set.
	 */
	public void setThresholdValue(Double value)
	{
		this.thresholdValue = value;
	}
	/**
	 * Returns the threshold value.
	 * 
	 * @return The threshold value.
	 */
	public Double getThresholdValue()
	{
		return thresholdValue;
	}
	
	/**
	 * Sets the resources for this variable edit state.
	 * 
	 * @param resources The value to set.
	 */
	public void setResources(List resources)
	{
		this.resourceList = resources;
	}
	
	/**
	 * An alternative method that accepts a list of ResourceManagementNodes rather than ClauseElements.
	 * @param resourceNodes The resource nodes to add as clause elements.
	 */
	public void setResourceNodes(List resourceNodes)
	{
		ResourceManagementNode rmn = null;
		
		for (Iterator i = resourceNodes.iterator(); i.hasNext();)
		{
			rmn = (ResourceManagementNode) i.next();
			
			ClauseElement ce = null;
			
			// Node types: 1 = resource, 2 = resource group, 3 = resource group instances
			switch (rmn.getType())
			{
				case 1 :
			    {
					ce = new ClauseElement();
					ce.setElementType(3);
					break;
			    }
				case 2 :
				{
					ce = new ClauseElement();
					ce.setElementType(4);
			    	break;
			    }
				case 3 :
				{
					ce = new GroupElement();
					ce.setElementType(1);
					break;
				}
			}
			
			// Any other node type leaves ce null and throws here.
			ce.setResourceName(rmn.getResourceName());
			ce.setResourceType(rmn.getResourceType());
			
			// Appends to the existing list rather than replacing it, so calling this twice
			// duplicates entries.
			resourceList.add(ce);
		}
	}
	
	/**
	 * Returns the resources for this variable edit state.
	 * 
	 * @return The resources.
	 */
	public List getResources() 
	{
		return resourceList;
	}
	
	/**
	 * Returns description of the variable.
	 * 
	 * @return description of the variable.
	 */
	public String getDescription()
	{
		return description;
	}
	/**
	 * Sets description of the variable 
	 * @param description The description to set.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	 * Two edit states are equal if they have the same IDs.
	 * 
	 * @param o The other edit state object.
	 * @return True if they are equal.
	 */
	public boolean equals (Object o)
	{
		// Equality is by edit id only; hashCode is not overridden to match.
		if (!(o instanceof VariableEditState))
		{
			return false;
		}
		else
		{
			VariableEditState ve = (VariableEditState) o;
			return this.getVariableEditId() == ve.getVariableEditId();
		}
	}
	
	/**
	 * Returns the edit ID.
	 * 
	 * @return The edit ID.
	 */
	public int getVariableEditId()
	{
		return variableEditId;
	}
	
	/**
	 * Returns the variable name when asked about as a string.
	 */
	public String toString()
	{
		return getName();
	}
	
	/**
	 * Returns the validation state code. A value between 0 and 3.
	 * 
	 * @return The validation state.
	 */
	public int getValidationState()
	{
		return validationState;
	}
	
	/**
	 * Sets the validation state.
	 * 
	 * @param validationState A code between 0 and 3.
	 */
	public void setValidationState(int validationState)
	{
		this.validationState = validationState;
	}
	
	/**
	 * Returns the variable type code.
	 * 
	 * @return The type code.
	 */
	public int getVariableType()
	{
		return variableType;
	}
	
	/**
	 * Returns the name of the resource type for Resource Variables only.
	 * 
	 * @return The resource type.
	 */
	public String getResourceTypeName()
	{
		return resourceTypeName;
	}
	
	/**
	 * Sets the name of the resource type for Resource variables only.
	 * 
	 * @param rtName The resource type.
	 */
	public void setResourceTypeName(String rtName)
	{
		this.resourceTypeName = rtName;
	}

	/**
	 * sets the value Unit of the variable.
	 * 
	 * @param valueUnit value unit 
	 */
	public void setThresholdValueUnit (KqiUnitTypes valueUnit)
	{
		this.thresholdValueUnit = valueUnit;
	}

	
	/**
	 * Returns the value unit of the variable.
	 * 
	 * @return value unit
	 */
	public KqiUnitTypes getThresholdValueUnit ()
	{
		return this.thresholdValueUnit;
	}
	
	/**
	 * Returns the error message if the state is invalid.
	 * 
	 * @return The error message.
	 */
	public String getErrorMessage()
	{
		String messageKey = "";
		
		switch (validationState)
		{
			case VALIDATION_STATE_NO_NAME:
			{
				messageKey = "editor.general.error.invalid.name.text";
				break;
			}
			case VALIDATION_STATE_DUPLICATE_NAME:
			{
				messageKey = "editor.general.error.duplicate.name.text";
				break;
			}
			case VALIDATION_STATE_NO_THRESHOLD:
			{
				messageKey = "editor.threshold.error.invalid.value.text";
				break;
			}
			case VALIDATION_STATE_NO_RESOURCES:
			{
				messageKey = "editor.resource.error.invalid.value.text";
				break;
			}	
			default:
			{
				messageKey = "";
				break;
			}
		}
		
		// An unknown or unset code looks up the empty key.
		return VariableEditorBundle.getString(messageKey);
	}
	
	/**
	 * Returns an HTML text for the tooltip listing value, unit and description.
	 * 
	 * @return The tooltip string.
	 */
	public String getTooltipCompatibleText()
	{
		StringBuffer tooltip = new StringBuffer("<html><body>");
		
		tooltip.append("<ul>");
		
		String valueItem = VariableEditorBundle.getString("variable.tooltip.value.text");
		String unspecifiedText = VariableEditorBundle.getString("variable.tooltip.unspecified.text");
		String descItem = VariableEditorBundle.getString("variable.tooltip.description.text");
		String unitItem = VariableEditorBundle.getString("variable.tooltip.unit.text");
		
		// The value is always listed, showing the unspecified text when the threshold is null.
		tooltip.append("<li>" + valueItem + " " + formatValueString(unspecifiedText) + "</li>");
		if (thresholdValueUnit != null){
			tooltip.append("<li>" + unitItem + " " + thresholdValueUnit.toString() + "</li>");
		}else{
			tooltip.append("<li>" + unitItem + " " + unspecifiedText + "</li>");
		}
		// Description is inserted as raw HTML and is left out when null or empty.
		if (description != null && description.length() > 0)
		{
			tooltip.append("<li>" + descItem + " " + description + "</li>");
		}
		
		tooltip.append("</ul>");
		
		tooltip.append("</body></html>");
		
		return tooltip.toString();
	}

	/**
	 * Formats the threshold value, or returns the default text if there is none.
	 * 
	 * @param defaultText Text returned when no value is set.
	 * @return The formatted value.
	 */
	public String formatValueString(String defaultText)
	{
		if (this.thresholdValue != null)
		{
			// Formats with the default locale's grouping and decimal symbols, for example 1234.5
			// as "1,234.5" in an English locale.
			DecimalFormat df = new DecimalFormat();
			return df.format(thresholdValue.doubleValue());
		}
		
		return defaultText;
	}
	
	/**
	 * Returns an edit state list cell renderer.
	 * 
	 * @return The ListCellRenderer.
	 */
	public static DefaultListCellRenderer getRenderer()
	{
		return renderer;
	}

	/**
	 * The actual renderer for edit states.
	 */
	public static class VariableEditStateRenderer extends DefaultListCellRenderer
	{
		/**
		 * Assumes every list element is a VariableEditState; any other value fails the cast.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
			
			VariableEditState ves = (VariableEditState) value;
			
			super.setText(ves.getName());
			
			if (ves.getVariableType() == SLA_VARIABLE_TYPE_RESOURCE)
			{
				// Any type other than resource gets the threshold icon.
				super.setIcon(CTIcon.getIcon("icon.resourceVariable"));
			}
			else
			{
				super.setIcon(CTIcon.getIcon("icon.pieChart"));
			}
			
			return this;
		}
	}
}
