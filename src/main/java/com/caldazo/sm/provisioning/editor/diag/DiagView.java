/*
 * Builds a dialog whose content is a console pane filling the centre, titled for diagnostics;
 * callers write lines through the console field.
 */
package com.caldazo.sm.provisioning.editor.diag;

import com.caldazo.gui.control.CTConsolePane;
import com.caldazo.gui.dialog.CTDialog;

import java.awt.BorderLayout;

/**
 * Dialog showing a console pane for diagnostic output.
 */
public class DiagView extends CTDialog {

    CTConsolePane console;
    
    public DiagView() {
        super();
        initComponent();
    }

    private void initComponent() {
        
        console = new CTConsolePane();
        getContentPane().add(console, BorderLayout.CENTER);
        setTitle("Diagnostics Tool");
    }
    
    /**
     * Standalone demo: shows a centred 500 by 500 dialog, then prints fifty lines, "Hello 0" to
     * "Hello 49".
     */
    public static void main(String[] args) {
        DiagView view = new DiagView();
        view.setSize(500, 500);
        view.center();
        view.show();
        
        for (int i = 0; i < 50; i++) {
            view.console.println("Hello "+i);
            
        }
    }
}
