/*
 * Client-side contract of the data source type session. SESSION_URN and SESSION_DN name it, and
 * its methods carry no security context, which the local half adds.
 */
package com.caldazo.sqm.data.type.service.spi.session;

import com.caldazo.service.spi.session.SessionLocal;
import com.caldazo.sqm.data.DataSourceException;

import java.util.List;

public interface DSTManagementLocal extends SessionLocal
{
    public static final String SESSION_DN  = "default";
    public static final String SESSION_URN = "ds.type";

    public List searchForAllDataSourceTypes() throws DataSourceException;

    public List searchForDataSourceTypeNames() throws DataSourceException;
}
