package com.caldazo.sm.gui.monitor.sqm.query;

import com.caldazo.gui.control.CTProgressStatusBar;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.sqm.entity.KQIEntity;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * Panel for accessing the query. <BR>
 * 
 */
public class QueryPanel extends CTPanel {

	/**
	 * Status bar of the panel
	 */
	private CTProgressStatusBar status = new CTProgressStatusBar();

	/**
	 * Builder panel
	 */
	private QueryBuilderPanel builder = null;

	/**
	 * Controller for this query
	 */
	private QueryController controller = null;

	/**
	 * Creates a QueryPanel. <BR>
	 */
	public QueryPanel(CTDialog dialog) {
		// The controller is created before the builder so the builder can be given it right after.
		controller = new QueryController(this, dialog);
		builder = new QueryBuilderPanel(dialog);
		this.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
		builder.setController(controller);
		initComponents();
	}

	/**
	 * Initializes the components of the panel. <BR>
	 */
	private void initComponents() {
		setLayout(new BorderLayout());
		add(builder, BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
	}

	/**
	 * Communicates to panel that the query started. <BR>
	 */
	protected void queryStarted() {
		status.startProgress();
		builder.queryStarted();
		String tmp = (String) SQMBundle.getString("status.query.execute");
		status.setText(tmp);
	}

	/**
	 * Communicate to panel that the query finished execution. <BR>
	 * @param isSuccess is the query successful
	 */
	public void queryFinished(boolean isSuccess) {
		builder.queryFinished();
		// On success the status text set by setQueryResult is kept; only a failure overwrites it.
		if (!isSuccess) {
			String tmp = (String) SQMBundle.getString("status.query.failed");
			status.setText(tmp);
		}
		status.stopProgress();
	}
	
	/**
	 * Sets the query result in the panel. <BR>
	 * 
	 * @param entities the list of kqi entities
	 */
	public void setQueryResult(List<KQIEntity> entities) {
		String tmp = (String) SQMBundle.getString("status.query.success");
		
		//  count number of kqi
		int nb = 0;
		
		// A null list is reported as zero results.
		if (entities != null) 
			nb = entities.size();
			
		// The count fills placeholder {0} of the bundle text; for 3 entities the message carries
		// 3.
		tmp = MessageFormat.format(tmp, new Object[]{nb});
		status.setText(tmp);
	}

}
