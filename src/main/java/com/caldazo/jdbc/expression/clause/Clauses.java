package com.caldazo.jdbc.expression.clause;

import com.caldazo.jdbc.expression.ExpressionElement;
import com.caldazo.jdbc.expression.ExpressionException;
import com.caldazo.jdbc.expression.ExpressionVisitor;

import java.util.ArrayList;

/**
 * 	The Clauses class
 */
public class Clauses {

	/**
	 * Insertion order is the order in which visitors see the clauses.
	 */
	protected ArrayList clauses = null ;

	/**
	 *	Creates a Clauses object.
	 */
	public Clauses() {
		clauses = new ArrayList() ;
	}

	/**
	 *	Add new clause to the list of clauses.
	 *
	 *	@param clause 	The clause.
	 *	@exception ExpressionException
	 */
	public void add(Clause clause) throws ExpressionException {

		// Null is rejected here so accept can visit every entry without checking for null.
		if( clause == null )
			throw new ExpressionException("The clause is null") ;

		clauses.add(clause) ;
	}

	/**
	 * Remove the given clause from the clause list.
	 *
	 *	@param clause	The clause.
	 *	@return true if the list contained the sepcified clause.
	 *	@exception ExpressionException
	 */
	public boolean remove(Clause clause) throws ExpressionException {

		if( clause == null )
			throw new ExpressionException("The clause is null") ;

		// Matches with equals and removes only the first matching entry.
		return clauses.remove(clause) ;
	}

	/**
	 * Remove a clause from the clause list.
	 *
	 *	@param index	The index of the clause to be removed.
	 *	@return The clause removed.
	 */
	public Clause remove(int index) {

		// An index outside 0 to size()-1 throws IndexOutOfBoundsException from the ArrayList.
		return (Clause)clauses.remove(index) ;
	}

	/**
	 * Return the size of the clause list.
	 *
	 *	@return The size of the list of clauses.
	 */
	public int size() {
		return clauses.size() ;
	}

	/**
	 * The Visitor method: Calls the visit method for each clause.
	 *
	 *	@param visitor	The expression visitor object.
	 *	@exception ExpressionException
	 */
	public void accept(ExpressionVisitor visitor) throws ExpressionException {

		if( visitor == null )
			throw new ExpressionException("The expression visitor is null") ;

		// The size is read once, so the visitor must not add or remove clauses while the loop
		// runs.
		int size = clauses.size() ;

		for(int i = 0 ; i < size ; i++) {

			visitor.visit( (ExpressionElement) clauses.get(i) ) ;
		}
	}
}
