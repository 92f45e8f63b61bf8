/*
 * Represents one resource type in the tree, showing its name in column 0 and an aggregated
 * severity in column 1. validate rolls up its children: it validates each child first, then sums
 * their alarm counts and per-state totals and takes the lowest nonzero child severity as its own.
 */
package com.caldazo.sm.gui.monitor.resource.treetable;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.sm.gui.monitor.resource.ResourceBundle;

import java.util.Iterator;

import javax.swing.Icon;

/**
 * A node representing a type of resource.
 */
public final class ResourceTypeNode extends ResourceGroupNode
{
  private static final String DESCRIPTION = 
  	ResourceBundle.getString("resourcetype.node.description");
  
  private Icon icon = null;
  
  /**
   * Constructor.
   * 
   * @param name	type of resource
   */
  public ResourceTypeNode(final String name) {
  	super(name);	
  	// The icon is looked up once per node, in the constructor.
  	icon = CTIcon.getIcon("icon.resourceType");
  }
 
  /**
   * {@inheritDoc}
   */
  @Override
  public Icon getIcon() {
  	return icon;
	}
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Object getValueAt(final int column) {
    switch (column) {
			case 0 :
				return name;
			case 1 :
				return severity;
			default : 
				return null;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
  	return name;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void validate() {
  	final Iterator values = children.iterator();
  	ResourceNode value = null;
  	// highest starts at 8 and is replaced only by a nonzero child severity below it; for child
  	// severities 0, 3 and 5 the result is 3, and if every child reports 0 the type's severity is
  	// set to 0.
  	int highest = 8;
  	int count = 0;
  	int ind = 0;
  	int violation = 0;
  	int warning = 0;
  	int ok = 0;
  	while (values.hasNext()) {
  	  value = (ResourceNode) values.next();
  	  value.validate();
  	  int sev = value.severity.getSeverity();
  	  count += value.severity.getAlarmCount();
  	  ind += value.severity.getIndeterminate();
  	  violation += value.severity.getViolation();
  	  warning += value.severity.getWarning();
  	  ok += value.severity.getOk();
  	  if (sev < highest && sev != 0) {
  	    highest = sev;
  	  }
  	}
  	if (highest == 8) {
  	  severity.setSeverity(0);
  	} else {
  	  severity.setSeverity(highest);
  	}
  	// we want to get the right number of affected contracts from the values !
  	severity.setValues(violation, warning, ind, ok);
  	severity.validate();
  	// The summed alarm count is both shown and used as the sort key for this row.
  	severity.setSortCriterion(count);
  	severity.setAlarmCount(count);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getDescription() {
  	return DESCRIPTION;
  }
}
