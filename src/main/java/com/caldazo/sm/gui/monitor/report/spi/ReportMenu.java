/*
 * Menu item that opens a ReportContextDialog on the context it holds, and is enabled only when the
 * user's roles contain "boreportmanager". The one-argument constructor wraps a given context,
 * marks it as not global, and also disables the item when no cached KQI model exists for the
 * context's "model" entry. The no-argument constructor builds a context from the application frame
 * and marks it global. Each instance listens to its own action events.
 */
package com.caldazo.sm.gui.monitor.report.spi;

import com.caldazo.gui.control.CTMenuItem;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.jaas.RoleHelper;
import com.caldazo.sm.gui.monitor.Controller;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.report.bundle.ReportBundle;
import com.caldazo.sm.gui.monitor.report.dialog.ReportContextDialog;
import com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ReportMenu extends CTMenuItem implements ActionListener {
    private Context context = null;

    public ReportMenu( Context ctx ) {
        super( ReportBundle.getString( "report.menu" ) );
        context = ctx;
        this.addActionListener( this );
        context.setContext( "isGlobalreport", new Boolean( false ) );

        String kqiName = ( String ) context.getContext( "model" );
        boolean enabled = RoleHelper.getRoleHelper().contains( "boreportmanager" );

        ServiceManager mgr = ServiceManager.getServiceManager();
        KQICacheService svc = ( KQICacheService ) mgr.lookupService( KQICacheService.class );

        // A missing cached model overrides the role check, so even a report manager gets a
        // disabled item.
        Object obj = svc.getCachedKQIModel( kqiName );
        if ( obj == null ) {
            enabled = false;
        }

        setEnabled( enabled );

    }

    public ReportMenu() {
        super( ReportBundle.getString( "report.menu" ) );
        context = Context.buildContext( Controller.getCtrl().getApplicationFrame() );
        context.setContext( "isGlobalreport", new Boolean( true ) );
        this.addActionListener( this );
        boolean enabled = RoleHelper.getRoleHelper().contains( "boreportmanager" );
        setEnabled( enabled );
    }

    public void actionPerformed( ActionEvent e ) {
        ReportContextDialog dialog = new ReportContextDialog( context );
        // A new dialog is built on every click, using the same context object.
        dialog.show();
    }
}
