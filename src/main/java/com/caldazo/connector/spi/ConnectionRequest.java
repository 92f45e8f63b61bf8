/*
 * A serializable request that carries the password credential for a connection.
 */
package com.caldazo.connector.spi;

import com.caldazo.jaas.spi.PasswordCredential;

import java.io.Serializable;

public interface ConnectionRequest extends Serializable {
	public PasswordCredential getPasswordCredential();
}
