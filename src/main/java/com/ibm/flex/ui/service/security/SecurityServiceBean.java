/*
 * Exposes a role check to Flex clients: isUserInRole asks the FlexSession for the current request,
 * obtained through FlexContext, whether its user holds the named role.
 */
package com.ibm.flex.ui.service.security;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.ibm.flex.ui.service.AbstractServiceBean;

import flex.messaging.FlexContext;
import flex.messaging.FlexSession;

public final class SecurityServiceBean extends AbstractServiceBean{
	
	private static CTLogger logger = LoggingManager.getLogger(SecurityServiceBean.class);
	
	public SecurityServiceBean () {
		if (logger.isDebug1On()) {			
			logger.debug1("Created new instance of SecurityServiceBean.");
		}
	}
	
	public boolean isUserInRole(String roleName) {
		FlexSession fn = FlexContext.getFlexSession();
		return fn.isUserInRole(roleName);
	}
	
}
