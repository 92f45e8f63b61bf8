/*
 * Sorts a list of SLA clause elements into four lists by state, once, in the constructor. The
 * getters then hand out those lists and the original list.
 */
package com.caldazo.sm.gui.monitor.detail.monitoring;

import com.caldazo.sm.gui.cache.monitor.SlaClauseElement;

import java.util.ArrayList;
import java.util.List;

public class SVCElementStatus {
	/**
	 * The getters return these lists themselves, so a change one caller makes is seen by every
	 * later caller.
	 */
	private List violation,warning,clear,indetermined;
	private List clauseElements;
	/**
	 * The list must be non-null and hold only SlaClauseElement objects; otherwise compute fails
	 * with an exception.
	 */
	public SVCElementStatus(List clauseElements){
		violation = new ArrayList();
		warning = new ArrayList();
		clear = new ArrayList();
		indetermined = new ArrayList();
		this.clauseElements = clauseElements;
		compute(clauseElements);
	}
	
	public List getClauseElements() {
		return clauseElements;
	}
	
	/**
	 * @return the clear
	 */
	public List getClear() {
		return clear;
	}
	/**
	 * @return the warning
	 */
	public List getWarning() {
		return warning;
	}
	/**
	 * @return the violation
	 */
	public List getViolation() {
		return violation;
	}
	
	
	/**
	 * @return the indetermined
	 */
	public List getIndetermined() {
		return indetermined;
	}

	private  void compute(List clauseElements){
		SlaClauseElement value = null;
		for(int i = 0 ; i < clauseElements.size();i++){
			value = (SlaClauseElement)clauseElements.get(i);
			// 1 = violation, 4 = warning, 5 = clear, 6 = indeterminate
			switch(value.getState()){
				case 1: violation.add(value);break;
				case 4: warning.add(value);break;
				case 5: clear.add(value);break;
				case 6: indetermined.add(value);break;
				// Elements in any other state go into none of the lists, so the four sizes can add
				// up to less than the input size. For example, states 1, 2 and 5 give one
				// violation and one clear, and the element in state 2 goes nowhere.
				default: break;
			}
		}
	}
	

}
