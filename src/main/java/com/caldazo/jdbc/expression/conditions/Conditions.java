package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionElement;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.ExpressionVisitor;

import java.util.ArrayList;

/**
 * The Conditions class
 */
public class Conditions implements ConditionElement {

	/**
	 * Insertion order is both the SQL order and the order in which parameters are reported.
	 */
	protected ArrayList conditions = null ;

	/**
	 * Creates a Conditions object
	 */
	public Conditions() {
		conditions = new ArrayList() ;
	}

	/**
	 * Add new condition to the list of conditions
	 *
	 * @param condition The condition
	 * @exception ExpressionException
	 */
	public void add(Condition condition) throws ExpressionException {

		// Null is rejected so that both accept methods can cast and dereference every entry.
		if( condition == null )
			throw new ExpressionException("The condition is null") ;

		conditions.add(condition) ;
	}

	/**
	 * Return the condition object to the speciufied index
	 *
	 * @param index The condition index
	 * @return The condition.
	 */
	public Condition get(int index) {

		// An index outside 0 to size()-1 throws IndexOutOfBoundsException from the ArrayList.
		return (Condition) conditions.get(index) ;
	}

	/**
	 * Remove the given condition from the condition list
	 *
	 * @param condition The condition
	 * @return true if the list contained the sepcified condition
	 * @exception ExpressionException
	 */
	public boolean remove(Condition condition) throws ExpressionException {

		if( condition == null )
			throw new ExpressionException("The condition is null") ;

		// Matches with equals and removes only the first matching entry.
		return conditions.remove(condition) ;
	}

	/**
	 * Remove a condition from the condition list
	 *
	 * @param index The index of the condition to be removed
	 * @return The condition removed
	 */
	public Condition remove(int index) {

		return (Condition) conditions.remove(index) ;
	}

	/**
	 * Return the size of the condition list
	 *
	 * @return The size of the list of conditions
	 */
	public int size() {

		return conditions.size() ;
	}

	/**
	 * Clear this condition list
	 */
	public void clear() {

		conditions.clear() ;
	}

	/**
	 * The Visitor method: Calls the visit method for each condition
	 *
	 * @param visitor The expression visitor object
	 * @exception ExpressionException
	 */
	public void accept(ExpressionVisitor visitor) throws ExpressionException {

		if( visitor == null )
			throw new ExpressionException("The expression visitor is null") ;

		// The size is read once, so the visitor must not change the list during the loop.
		int size = conditions.size() ;

		for(int i = 0 ; i < size ; i++) {

			// Every Condition is also an ExpressionElement, so this cast holds for anything add
			// accepted.
			visitor.visit( (ExpressionElement) conditions.get(i) ) ;
		}
	}

	/**
	 * Walks the conditions in list order. Reported fields then line up with the parameter markers
	 * in the formatted SQL.
	 */
	public void accept(ConditionVisitor visitor) throws ExpressionException {

		if( visitor == null )
			throw new ExpressionException("The condition visitor is null") ;

		int size = conditions.size() ;

		Condition condition = null ;

		for(int i = 0 ; i < size ; i++) {

			// add admits only Condition instances, so this cast holds.
			condition = (Condition) conditions.get(i) ;
			condition.accept(visitor) ;
		}
	}
}
