package com.caldazo.sm.gui.monitor.detail.drilldown;

/**
 * This class is used upon interrogation of the
 * discovery service, in case of unavailability
 * or failure connecting to the service.
 */
public class ServiceException
    extends Exception
{}
