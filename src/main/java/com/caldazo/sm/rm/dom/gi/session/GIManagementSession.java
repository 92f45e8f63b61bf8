package com.caldazo.sm.rm.dom.gi.session;

import com.caldazo.om.sessions.Session;

import java.util.List;

/**
 * Interface <code>GIManagementSession</code>.
 */
public interface GIManagementSession extends Session
{
	/**
	 * 
	 * @return java.util.List
	 */
    List getGIList();
}
