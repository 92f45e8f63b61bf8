/*
 * Checked exception that carries nothing but its message, passed straight to Exception.
 */
package com.caldazo.sm.kqims.service.kqimodel.ui;

public class CacheException extends Exception
{
    public CacheException( String message )
    {
        super( message );
    }
}
