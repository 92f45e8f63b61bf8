/*
 * Carries one integer transaction status, set in the constructor and read back unchanged.
 */
package com.caldazo.transaction.common;

public class SynchronizationEvent {
	private int state = 5;

	public SynchronizationEvent(int aState) {
		this.state = aState;
	}

	public int getTransactionStatus() {
		return this.state;
	}
}
