/*
 * Gives the one KPI persistence access offered here.
 */
package com.caldazo.sm.mediation.spi.kpipersistence;

public interface KPIPersistenceModules {

	KPIPersistenceAccess getServiceassureKPIPersistenceAccess();
}
