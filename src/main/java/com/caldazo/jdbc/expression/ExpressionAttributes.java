package com.caldazo.jdbc.expression;

import java.util.ArrayList;

/**
 * 
 * A list of expression attributes.
 */
public class ExpressionAttributes implements ExpressionHandler, ExpressionAttributeList
{
// list of attributes
protected ArrayList list = null;
/**
 * 
 * Creates an expression attributes list.
 */
public ExpressionAttributes()
{
// The list is raw and untyped, so only add() keeps non-attributes out; get() and format() cast
// every element.
list = new ArrayList();
}
/**
 * 
 * Adds an attribute to the list.
 */
public void add(ExpressionAttribute attribute) throws ExpressionException
{
// Null is rejected here so format() never calls format() on a null element.
if(attribute == null)
  throw new ExpressionException("The expression attribute is null");

list.add(attribute);
}
/**
 * 
 * Gets the attribute at the specified index in the list.
 */
public ExpressionAttribute get(int idx)
{
return((ExpressionAttribute)list.get(idx));
}
/**
 * 
 * Removes an attribute from the list.
 */
public void remove(ExpressionAttribute attribute)
  throws ExpressionException
{
if(attribute == null)
  throw new ExpressionException("The expression attribute is null");

// Removal goes by equals(), so only the first matching attribute is removed and a missing one is
// silently ignored.
list.remove(attribute);
}
/**
 * 
 * Gets the size of the list.
 */
public int size()
{
return(list.size());
}
/**
 * 
 * Removes all attributes from the list.
 */
public void clear()
{
list.clear();
}
/**
 * 
 * Gets a formatted string of the attributes.
 */
 public String format() throws ExpressionException
{
StringBuffer format = new StringBuffer();
ExpressionAttribute attribute = null;
boolean needs = false;

int sz = list.size();

// A comma goes before every element but the first; three attributes a, b, c give "a,b,c", and an
// empty list gives "".
for(int i = 0; i < sz; i++)
   {
	if(needs)
	  format.append(",");

	attribute = (ExpressionAttribute)list.get(i);
	format.append(attribute.format());
    needs = true;
   }

return(format.toString().trim());
}
/**
 * 
 * Expression handler visitor.
 */
@Override
public void accept(ExpressionVisitor visitor)
  throws ExpressionException
{
if(visitor == null)
  throw new ExpressionException("The expression visitor is null");

int sz = list.size();

// The visitor sees each attribute in insertion order; the list itself is not visited.
for(int i = 0; i < sz; i++)
	visitor.visit((ExpressionElement)list.get(i));
}
}
