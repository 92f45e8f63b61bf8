/*
 * Memberless class; as a map key, instances compare by identity.
 */
package com.caldazo.transaction.common;

public class TransactionContext {
}
