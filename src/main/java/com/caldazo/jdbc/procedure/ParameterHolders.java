package com.caldazo.jdbc.procedure;

import java.util.ArrayList;

/**
 * An array list of question marks.
 * Each of the parameters used by a procedure is accompained by a question mark 
 * when compiled to a precompiled well formated query string.
 */
public class ParameterHolders extends ArrayList{
	

	/**
	 * Creates a new parameter holder array list.
	 */
	public ParameterHolders(){
	}

	/**
	 * Creates a new parameter holder array list holding the parameters.
	 * @param paramNum The number of parameters to hold.
	 */
	public ParameterHolders(int paramNum){
		// For example, 3 produces ["?", "?", "?"].
		setHolderNumber(paramNum);
	}

	/**
	 * Pre-populates the array list with the number or parameter holders
	 * required. 
	 * @param paramNum The number of parameter holders to set.
	 */
	public void setHolderNumber(int paramNum){
		// Clearing first makes the size exactly paramNum, even if the method is called more than
		// once. Zero or a negative value gives an empty list.
		super.clear();
		for (int i = 0; i < paramNum; i++){
			add("?");
		}
	}
}
