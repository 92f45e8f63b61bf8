/*
 * Renders a VALUES list by pairing the values and attributes by index. Value i is rendered by
 * attribute i's getValue, and each ? value reports attribute i's field to the condition visitor.
 * The attribute list must therefore hold at least as many entries as the value list.
 */
package com.caldazo.jdbc.expression.conditions;

import com.caldazo.jdbc.expression.ExpressionAttribute;
import com.caldazo.jdbc.expression.ExpressionAttributeList;
import com.caldazo.jdbc.expression.ExpressionException;

import java.util.List;

public class Values extends Condition {

	protected ExpressionAttributeList attributes = null ;
	protected List list = null ;

	public Values(List list, ExpressionAttributeList attributes) {

		super(" VALUES ") ;
		this.list = list ;
		this.attributes = attributes ;
	}

	public String format() throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;

		sql.append(condition) ;
		sql.append("(") ;
		sql.append( format(list) ) ;
		sql.append(")") ;

		return sql.toString() ;
	}

	/**
	 * Overrides the base helper so each value gets its attribute's rendering instead of plain
	 * toString. With two values, the result is the two renderings joined by one comma, which
	 * format wraps as " VALUES (x,y)".
	 */
	public String format(List list) throws ExpressionException {

		StringBuffer sql = new StringBuffer() ;

		boolean more = false ;

		int size = list.size() ;
		ExpressionAttribute attribute = null ;

		for(int i = 0 ; i < size ; i++) {

			if( more ) sql.append(",") ;

			attribute = (ExpressionAttribute)attributes.get(i) ;
			sql.append( attribute.getValue(list.get(i)) ) ;
			more = true ;
		}

		return sql.toString() ;
	}

	public void accept(ConditionVisitor visitor) throws ExpressionException {

		int size = list.size() ;

		ExpressionAttribute attribute = null ;

		Object object = null ;

		for(int i = 0 ; i < size ; i++) {

			object = list.get(i) ;

			// Comparing from the literal lets a null value pass without a visit; only a ? looks up
			// the matching attribute.
			if( "?".equals(object) ) {

				attribute = (ExpressionAttribute)attributes.get(i) ;
				visitor.visit( attribute.getFieldDescriptor() ) ;
			}
		}
	}
}
