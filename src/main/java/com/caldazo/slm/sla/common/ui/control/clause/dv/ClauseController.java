/*
 * Supplies a ClauseView as the detail view, starts it in initialize and passes each incoming
 * ClauseDetailViewInfo to it; both initialize and setDetailViewInfo cast view to ClauseView, so
 * they rely on view holding the object built by buildView.
 */
package com.caldazo.slm.sla.common.ui.control.clause.dv;

import com.caldazo.gui.application.controller.CTDetailViewController;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.view.CTDetailView;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 *  Controller class for Clause DV.
 * 
 */

public class ClauseController extends CTDetailViewController
{

 private CTLogger logger = LoggingManager.getLogger(this.getClass());

	//
	// CTDetailViewController interface implementation
	//

	public CTDetailView buildView()
	{
		return new ClauseView();
	}

	public void initialize()
	{
		ClauseView dv = (ClauseView) view;
		dv.start();
	}

	public boolean setDetailViewInfo(CTDetailViewInfo info)
	{
		ClauseView dv = (ClauseView) view;
		// The view is stopped before every new info, including one that is then rejected.
		dv.stop();

		// Null or any other info type falls through and returns false, and the failure is logged
		// only when debug level 1 is on.
		if (info != null && info instanceof ClauseDetailViewInfo)
		{
			dv.setInfo((ClauseDetailViewInfo) info);
			return true;
		} else if (logger.isDebug1On())
		    logger.debug1("Unable to retrieve Clause DV Info");
                   
		// Something has gone wrong!
		return false;
	}

    public void reset()
    {   
        // No action required
    }
}
