/*
 * Runs the KQI model editor as a standalone window. main installs an error handler and the look
 * and feel, then shows a frame with the editor panel in the centre and a right-aligned Close
 * button below it. Pressing Close or closing the window ends the whole process, not just the
 * frame.
 */
package com.caldazo.sm.provisioning.kqimodeleditor.application;

import com.caldazo.gui.CTToolkit;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.form.CTFrame;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.sm.provisioning.kqimodeleditor.explorer.KqiModelEditorPanel;

import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class KqiModelEditor
	extends CTFrame {

	public KqiModelEditor() {
		initComponents();
	}

	private void initComponents() {
		CTPanel commandPanel = new CTPanel();
		CTButton closeButton = new CTButton();
		CTPanel explorer = new KqiModelEditorPanel();

		setTitle( "KQI Models" );
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent evt ) {
				exitForm( evt );
			}
		} );

		commandPanel.setLayout( new FlowLayout( FlowLayout.RIGHT) );
		closeButton.setMnemonic( 'C' );
		closeButton.setText( " Close " );
		closeButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				closeButtonActionPerformed( evt );
			}
		} );

		commandPanel.add( closeButton );
		getContentPane().add( commandPanel, "South" );
		getContentPane().add( explorer, "Center" );
		
		String image = "/resources/sm/provisioning/kqimodeleditor/KqiModelEditor16.png";
		// The icon is loaded from the classpath relative to this class, so the image must be
		// packaged under that absolute resource path.
		Image icon = Toolkit.getDefaultToolkit().createImage(getClass().getResource(image));		
		setIconImage( icon );		
		// pack sizes the frame to its contents before center positions it on screen.
		pack();
		center();
	}

	private void closeButtonActionPerformed( ActionEvent evt ) {
		System.exit( 0 );
	}

	private void exitForm( WindowEvent evt ) {
		System.exit( 0 );
	}

	public static void main( String args[] ) {
		// Names ExceptionHandler as the AWT event-thread error handler, so an exception thrown
		// during event dispatch prints its trace and exits the process.
		System.setProperty( "sun.awt.exception.handler", ExceptionHandler.class.getName());
		CTToolkit.setDefaultLookAndFeel( );
		new KqiModelEditor( ).show( );
	}
}
