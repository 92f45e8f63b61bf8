package com.caldazo.jdbc.connection.monitor;

import com.caldazo.jdbc.connection.ConnectionException;

/**
 * <p>
 * Interface d'accés aux fonctionnalités d'une connection.
 * </p>
 */
public interface MonitorConnection
{

	/**
	 * Indique si la connection est fermée
	 * @return boolean
	 */
    public boolean isClosed();

    /**
     * Déconnecte la connection
     */
    public void disconnect();

    /**
     * Connecte la connection
     * @return true si la connection a réussi
     * @throws ConnectionException
     */
    public boolean connect()
	   throws ConnectionException;
}
