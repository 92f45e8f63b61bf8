package com.caldazo.sm.gui.monitor.detail;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTStatus;
import com.caldazo.gui.desktop.application.CTApplicationFrame;
import com.caldazo.gui.desktop.timezone.CTDateFormat;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.sqm.bundle.SQMBundle;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Main class for Detail Windows.
 */
public class DetailPanel extends CTPanel implements ActionListener, KeyListener {

    private static final String RESOURCE = "gui.monitor.detail.detail";

    // buttons
    protected CTButton buttonClose = null;

    // status bar
    protected CTStatus status = new CTStatus();

    protected CTPanel mainPanel = new CTPanel();

    // current displayed contract
    protected Object contractId = null;

    protected int type = -1;

    // father frame
    protected CTApplicationFrame container = null;

    // buttons panel
    protected CTPanel panelButton = new CTPanel();

    // Parent panel
    protected DetailPanel parentPanel = null;

    // Child panels
    protected List children = null;

    // the unique Key assigned to this panel (Used to access cached dialogs)
    protected Object key = "";

    // optional navigation panel
    protected DetailNavigationPanel navigationPanel = null;

    protected String title = "";

    // window's icon
    private static Icon icon = SQMBundle.getIcon("sqm.application.smallicon");

    /**
     * The frame is kept only when it is a CTApplicationFrame; otherwise container stays null and
     * close actions, default button setup and title generation are skipped.
     */
    protected DetailPanel(JInternalFrame parent, Object contractId, int type) {

        if (parent instanceof CTApplicationFrame) {
            container = (CTApplicationFrame) parent;
        }
        this.type = type;
        this.contractId = contractId;
        this.children = new ArrayList(10);
    }

    /** performs action linked to buttons */
    public void actionPerformed(ActionEvent evt) {

        // get button's source

        if (evt.getSource().equals(buttonClose)) {
            // Cleanup runs before the frame is disposed or the panel is detached, so the dialog is
            // unregistered and children are cleaned while the parent links are still in place.
            cleanup();
            // top-level panel: close the frame
            if (parentPanel == null && container != null) {
                // Disposing fires internalFrameClosed, which calls cleanup again; a second pass
                // only unregisters the key again and walks a child list that is already empty.
                container.dispose();
            } else if (parentPanel != null) {
                // close panel
                parentPanel.removeChildPanel(this);
                // A child panel inside a navigation panel hands the view back to its parent, since
                // no frame is closed for it.
                if (navigationPanel != null)
                    navigationPanel.setPanel(parentPanel);
            }
        }

    }

    /** returns internal form containing this panel */
    public CTApplicationFrame getInternalFrame() {
        return container;
    }

    /**
     * Unregisters this panel's key, then cleans every child recursively and empties the list. It
     * may be called more than once for one panel.
     */
    public void cleanup() {
        if (Trace.isDebug1On()) {
            Trace.debug1("Cleaning detail window for:" + key);
        }

        DetailDialogFactory.getInstance().unregisterDetailDialog(key);

        // clean children
        Iterator it;
        // Reads the list through the getter, so a subclass that overrides getChildPanels is
        // cleaned through its own list.
        List children = getChildPanels();
        it = children.iterator();
        while (it.hasNext()) {
            DetailPanel childPanel = (DetailPanel) it.next();
            childPanel.cleanup();
        }
        // The list is cleared only after the loop, because clearing it inside the iteration would
        // throw ConcurrentModificationException.
        children.clear();
    }

    /**
     * Must be called once after construction; it creates buttonClose, which actionPerformed
     * compares against.
     */
    public void initComponents() {

        panelButton.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // remove insets
        EmptyBorder empty = new EmptyBorder(0, 0, 0, 0);

        // panels
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBorder(empty);

        // create buttons
        buttonClose = new CTButton();
        buttonClose.loadResources(RESOURCE, "button.close");
        buttonClose.addActionListener(this);

        panelButton.add(buttonClose);

        // panel general
        setLayout(new BorderLayout());
        add(panelButton, BorderLayout.SOUTH);
        // panel principal
        add(mainPanel, BorderLayout.CENTER);

        // Focus is requested before the panel is shown, so the request may have no effect until
        // the frame is visible.
        buttonClose.requestFocus();

        // ihm generic inits
        if (container != null) {
            // frame interne

            container.getRootPane().setDefaultButton(buttonClose);
            // The closed listener below covers the frame's own close icon, which does not pass
            // through actionPerformed.
            container.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
            container.addInternalFrameListener(new InternalFrameAdapter() {
                /**
                 * Invoked when an internal frame has been closed.
                 * 
                 * @see InternalFrameEvent#INTERNAL_FRAME_CLOSED
                 */
                public void internalFrameClosed(InternalFrameEvent e) {
                    cleanup();
                }
            });
        }

    }

    /**
     * keys actions
     */
    public void keyPressed(KeyEvent event) {
        // get key code
        int keyCode = event.getKeyCode();

        // escape key
        if (keyCode == KeyEvent.VK_ESCAPE) {
            // Escape follows the same steps as the close button.
            cleanup();
            // top-level panel: close the frame
            if (parentPanel == null && container != null) {
                container.dispose();
            } else if (parentPanel != null) {
                // close panel
                parentPanel.removeChildPanel(this);
                if (navigationPanel != null)
                    navigationPanel.setPanel(parentPanel);
            }
        }

    }

    /** use to remove #panelButton */
    public void hidePanelButton() {
        remove(panelButton);
    }

    public void keyReleased(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
    }

    public void showStatusBar() {
        mainPanel.add(status, BorderLayout.SOUTH);
    }

    /** use to remove #status */
    public void hideStatusBar() {
        mainPanel.remove(status);
    }

    public void initialize() {
        // to be redefined by children classes

    }

    public void initializeContext(Object context) {
        // to be redefined by children classes

    }

    /**
     * @param detailPanel
     */
    public void setParentPanel(DetailPanel detailPanel) {
        parentPanel = detailPanel;

    }

    /**
     * @return parent panel
     */
    public DetailPanel getParentPanel() {
        return parentPanel;
    }

    /**
     * adds a child panel
     * 
     * @param detailPanel
     */
    public void addChildPanel(DetailPanel detailPanel) {
        children.add(detailPanel);
    }

    /**
     * removes a child panel
     * 
     * @param detailPanel
     */
    public void removeChildPanel(DetailPanel detailPanel) {
        children.remove(detailPanel);
    }

    /**
     * @return list of child panels
     */
    public List getChildPanels() {
        return children;
    }

    /**
     * sets the unique key assigned to this dialog
     * 
     * @param key
     *            the unique key.
     */
    public void setKey(Object key) {
        this.key = key;
    }

    /**
     * @return the key assigned to this dialog.
     */
    public Object getKey() {
        return key;
    }

    public String toString() {
        // Throws NullPointerException if setKey was given null.
        return key.toString();
    }

    /**
     * @return Returns the title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the icon
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * garbage collector hook used for debug only
     */
    protected void finalize() throws Throwable {
        if (Trace.isDebug1On()) {
            Trace.debug1("Detail window garbage collected:" + key);
        }
        super.finalize();
    }

    /**
     * Builds "text: model res1 res2"; for example "Detail", model "M" and resources {"a","b"} give
     * "Detail: M a b". Without a container the text is returned unchanged.
     */
    public String generateTitle(Context context, String text, boolean isSQM) {
        String ret = "";
        if (container != null) {
          ret = ": " + (String) context.getContext("model");

          // The context must hold a String array under "resourceNames"; a missing entry throws
          // NullPointerException.
          String[] ress = (String[]) (String[]) context.getContext("resourceNames");
          for (int i = 0; i < ress.length; i++) {
            ret = ret + " " + ress[i];
          }
          
          // The start time is appended only for SQM titles and is formatted with the parent
          // frame's application formatter.
          if(isSQM && context.getContext("kqiStartTime") != null) {
            CTApplicationFrame frame = (CTApplicationFrame) context.getContext("parentFrame"); 
            CTDateFormat formatter = CTDateFormat.getDateFormatter(frame.getApplication().getClass());
            String dateStrformat = formatter.formatDate((Date) context.getContext("kqiStartTime") );
            
            ret+= " (" + dateStrformat + ")";
          }
          
        }
        return text + ret;
    }

}
