/*
 * Shared instances of each status. FlatTransaction compares its state against these by reference,
 * as checkFinalizeState does with none, so a newly constructed status object would not match.
 */
package com.caldazo.transaction.state;

public interface TransactionStates 
{
	/**
	 * Each status class holds only a static code and no instance fields, so one object serves
	 * every transaction.
	 */
	public static final TransactionStatus active = new TransactionActive();
	public static final TransactionStatus marked = new TransactionMarked();
	public static final TransactionStatus committed = new TransactionCommitted();
	public static final TransactionStatus rolledback = new TransactionRolledBack();
	public static final TransactionStatus unknown = new TransactionUnknown();
	public static final TransactionStatus none = new TransactionNone();
	public static final TransactionStatus committing = new TransactionCommitting();
	public static final TransactionStatus rollingback = new TransactionRollingBack();
	public static final TransactionStatus preparing = new TransactionPreparing();
	public static final TransactionStatus prepared = new TransactionPrepared();
}
