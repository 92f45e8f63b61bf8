/*
 * Keeps an ordered list of child clause elements and passes this element's clause ID and parent
 * clause down to every child. A nested container child then passes them on to its own children.
 * Children are added only if non-null and removed by equality.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract public class ContainerElement
    extends ClauseElement
{
	
  private static final long serialVersionUID = 1L;
	
	/**
	 * Created empty in the constructor and holds ClauseElement entries in insertion order.
	 * getSubElements hands out this same list, so callers can change it directly.
	 */
	protected List            subElements;

  public ContainerElement()
  {
    this.subElements        = new ArrayList();
  }

  public void addSubElement(
    ClauseElement     element
  )
  {
    // Rejecting null here lets setClauseID and setParent cast and call each child without checks.
    if (element == null)
    {
      throw new IllegalArgumentException(
        "Clause element is null"
      );
    }

    subElements.add(
      element
    );
  }
  
  public void removeSubElement(
    ClauseElement element
		)
	{
		// Removes the first entry equal to the argument and does nothing if there is none.
		subElements.remove(element);
	}

  public int getElementType()
  {
    return elementType;
  }

  public List getSubElements()
  {
    return subElements;
  }

  public void setClauseID(
    Object    clauseID
  )
  {
    Iterator        i;
    ClauseElement   ce;

    // Children get the new ID before this element stores its own.
    i  = subElements.iterator();
    while (i.hasNext())
    {
      ce = (ClauseElement) i.next();
      ce.setClauseID(clauseID);
    }

    this.clauseID = clauseID;
  }
  
  protected void setParent(Clause parent)
  {
  	// Each child gets the same clause as its parent, not this container.
  	super.setParent(parent);
  	
  	Iterator elems = subElements.iterator();
  	while (elems.hasNext()) {
  		ClauseElement subElem = (ClauseElement) elems.next();
  		subElem.setParent(parent);
  	}
  }
}
