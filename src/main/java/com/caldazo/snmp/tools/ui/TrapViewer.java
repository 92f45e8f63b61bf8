/*
 * Swing window that listens for SNMP traps and shows them in a TrapViewerPanel, with a status bar
 * and File and Edit menus. The constructor reads snmp.port, snmp.community and snmp.translate
 * (defaults 162 and "public"), loads the optional OID translation file, builds the components,
 * then opens an Snmp session whose command responder is the panel. The window and each menu item
 * name their handler method by string through GenericListener, so renaming a handler means
 * changing that string too. Exit and window close both close the session before ending the
 * process.
 */
package com.caldazo.snmp.tools.ui;

import com.caldazo.snmp.tools.OidTranslator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.UIManager;

import org.snmp4j.CommunityTarget;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class TrapViewer extends JFrame 
{

	private static final long serialVersionUID = 3669745076814615270L;
	/**
	 * Set in the constructor after initComponents; the exit and close handlers use it to release
	 * the session.
	 */
	private final Snmp snmp; 
    private final OidTranslator translator = OidTranslator.getOidTranslator();

    /**
     * Kept as a field so onScrollMenuItemAction can read its check state.
     */
    private JCheckBoxMenuItem scrollMenuItem;
    private StatusBar statusBar;
    private TrapViewerPanel viewerPanel;
	
	public TrapViewer() throws IOException
	{
	      int port = 162;
	      String community = "public";
	      String value = System.getProperty("snmp.port");
	      if (value != null)
	      {
	        try
	        {
	          // A non-numeric port is ignored, keeping 162.
	          port = Integer.parseInt(value);
	        }
	        catch (Exception ignore)
	        {
	        }
	      }
	      value = System.getProperty("snmp.community");
	      if (value != null)
	      {
	        try
	        {
	          community = value;
	        }
	        catch (Exception ignore)
	        {
	        }
	      }
	      value = System.getProperty("snmp.translate");
	      if (value != null) {
	          translator.load(value);
	      }
	      // Must come before registerForTraps, which needs viewerPanel as the responder and
	      // statusBar for its message; reversing the order would leave both null there.
	      initComponents(port);
	      // Overrides the size pack() chose in initComponents, and centring comes after sizing so
	      // it uses the final size.
	      this.setSize(600, 450);
	      this.setLocationRelativeTo(null);
	      // If the port cannot be bound, the IOException leaves the constructor and main shows it
	      // in a dialog.
	      snmp = registerForTraps(port, community);
	      // Requires resources/snmp/tools/ui/app.gif on the class path; a null from getIcon would
	      // end construction with a NullPointerException.
	      setIconImage( IconCache.getCache().getIcon("app").getImage() );
	}
	
     /**
      * Opens a snmp object listening udp traversal.
      */
     private Snmp registerForTraps(int port, String communityString) throws IOException
     {
         Address targetAddress = GenericAddress.parse("udp:127.0.0.1/" + port);
         CommunityTarget target = new CommunityTarget();
         target.setCommunity(new OctetString(communityString));
         target.setAddress(targetAddress);
         target.setRetries(2);
         target.setTimeout(1500);
         target.setVersion(SnmpConstants.version1);
         TransportMapping transport = new DefaultUdpTransportMapping((UdpAddress) targetAddress);
         Snmp session = new Snmp(transport);
         // Traps go straight to the panel, which is the CommandResponder; the frame itself does
         // not receive them.
         session.addCommandResponder(this.viewerPanel);
         session.listen();
         // Port 162 shows "Listening snmp traps on:162 ...".
         this.statusBar.setText("Listening snmp traps on:" + port + " ...");
         return session;
     }
	
	
	
     private void initComponents(int port) 
     {
         viewerPanel = new TrapViewerPanel(port);

         statusBar           = new StatusBar();
         JMenuBar menuBar = new JMenuBar();
         JMenu  menu     = null;
         JMenuItem  item     = null;
         scrollMenuItem = new JCheckBoxMenuItem();

         setTitle("SNMP Trap Viewer");
         // windowClosing is forwarded to onWindowClosing, which closes the session and exits.
         addWindowListener(
            (WindowListener) GenericListener.create(
                 WindowListener.class,
                 "windowClosing",
                 this,
                 "onWindowClosing"));
         getContentPane().add(viewerPanel, BorderLayout.CENTER);
         getContentPane().add(statusBar, BorderLayout.SOUTH);

        menu = new JMenu();
        menu.setMnemonic('F');
        menu.setText("File");
        item = new JMenuItem();
        item.setMnemonic('E');
        item.setText("Exit");
        item.addActionListener(
                (ActionListener) GenericListener.create(
                         ActionListener.class,
                         "actionPerformed",
                         this,
                         "onExitMenuItemAction"));
        menu.add(item);
        menuBar.add(menu);
        menuBar.setBorder(null);

        menu = new JMenu();
        menu.setMnemonic('E');
        menu.setText("Edit");
        item = new JMenuItem();
        item.setMnemonic('C');
        item.setText("Clear");
        item.addActionListener(
            (ActionListener) GenericListener.create(
                ActionListener.class,
                "actionPerformed",
                this,
                "onClearMenuItemAction"));
        menu.add(item);
        menu.add(new JSeparator());
        item = scrollMenuItem;
        item.setMnemonic('S');
        // Starts checked; each toggle passes the new state to the panel through
        // onScrollMenuItemAction.
        item.setSelected(true);
        item.setText("Scroll to end");
        scrollMenuItem.addActionListener(
                (ActionListener) GenericListener.create(
                     ActionListener.class,
                     "actionPerformed",
                     this,
                     "onScrollMenuItemAction"));
        menu.add(item);
        menuBar.add(menu);

        setJMenuBar(menuBar);

        // Sizes the frame to its content; the constructor then replaces that size with 600 by 450.
        pack();
    }

    private void exitForm(WindowEvent evt) 
    {
        System.exit(0);
    }
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) 
    {
        try {
            // Falls back to the default look and feel if the system one cannot be set.
            javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ignore) {}
        
        try
		{
			// The constructor has already started listening, so traps can reach the panel before
			// the window is shown.
			new TrapViewer().setVisible(true);
		}
		catch (IOException e)
		{
            System.out.println("IOException " + e.getMessage());
            e.printStackTrace();
            // The failure is reported on the console and in a dialog, then the process ends with
            // status 0.
            JOptionPane.showMessageDialog(null, e.getMessage(), "Connection Problem", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
		}
    }

    //--------------------------------------------
    //
    // Action Support
    //
    //--------------------------------------------

    /**
     * MenuItem Action Support
     */
    public void onExitMenuItemAction(ActionEvent evt)
    {
        try
		{
			// Closing releases the UDP port before exit; a close error is ignored because the
			// process ends next.
			this.snmp.close();
		}
		catch (IOException ignore)
		{// EMPTY
		}
        System.exit(0);
    }
    /**
     * MenuItem Action Support
     */
    public void onScrollMenuItemAction(ActionEvent evt)
    {
        // getState gives the checkbox's selected state after the click that fired this action.
        this.viewerPanel.setScrollToEnd(this.scrollMenuItem.getState());
    }
    /**
     * MenuItem Action Support
     */
    public void onClearMenuItemAction(ActionEvent evt)
    {
        this.viewerPanel.clear();
    }
    
    /**
     * Window Action Support
     */
    public void onWindowClosing(WindowEvent evt)
    {
        try
		{
			this.snmp.close();
		}
		catch (IOException ignore)
		{// EMPTY
		}
        // Same cleanup as Exit, then exitForm ends the process with status 0.
        exitForm(evt);
    }
    
    
}
