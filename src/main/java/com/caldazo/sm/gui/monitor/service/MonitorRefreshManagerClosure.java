/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.caldazo.sm.gui.monitor.service;

class MonitorRefreshManagerClosure
{
}
