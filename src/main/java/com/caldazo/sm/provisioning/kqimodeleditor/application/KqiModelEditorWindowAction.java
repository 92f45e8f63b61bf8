/*
 * Desktop action labelled "KQI Models" that opens or redisplays the editor frame by passing every
 * activation on to the manager it was built with.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.application;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class KqiModelEditorWindowAction 
	extends AbstractAction {
	
	private KqiModelEditorManager kqiModelEditorMgr = null;
	
	public KqiModelEditorWindowAction( KqiModelEditorManager kqiModelEditorMgr ) {
		super( "KQI Models" );
		this.kqiModelEditorMgr = kqiModelEditorMgr;
	}

	public void actionPerformed( ActionEvent actionEvent ) {
		kqiModelEditorMgr.launchKQIMgrApplication();
	}
}
