/*
 * Shows each ranked diagnose path in its own tab at the bottom, with one shared DiagnosePanel
 * moved into whichever tab is selected. displayHierarchy appends an entry to diagnoseBuffer and a
 * placeholder tab in the same order, so a selected tab index is also the buffer index. The change
 * listener loads that entry's list into the shared panel. initComponents also builds the criteria
 * task pane, and removeAllTabs clears the tabs and the buffer together.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.diagnose;

import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.diagnose.criteria.DiagnoseCriteriaPanel;
import com.caldazo.sm.gui.monitor.preference.DiagnosePreference;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.valvalia.dd.rca.criteria.CriteriaDescriptor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DiagnoseTabbedPanel extends DetailPanel
{
  private static final CTLogger category = LoggingManager.getLogger(DiagnoseTabbedPanel.class);

  private JInternalFrame container = null;
  private Object identifier = null;
  private Context context = null;

  private JTabbedPane tabbedPane = null;
  /**
   * Holds one DiagnoseElement per tab, in tab order; it must stay in step with tabbedPane or the
   * listener loads the wrong path.
   */
  private List diagnoseBuffer = new ArrayList();
  private DiagnosePanel diagnosePanel;
  /**
   * Set by removeAllTabs so that selection events fired during removal are ignored;
   * createTabComponent resets it when the next tab is added.
   */
  private boolean allTabsRemoved = false;

  public DiagnoseTabbedPanel(JInternalFrame container, Object identifier, Object context)
  {
    super(container, identifier, 11);
    this.container = container;
    this.identifier = identifier;
    // The context must exist before initComponents, which passes it to the shared DiagnosePanel
    // and to the criteria panel.
    initializeContext(context);
    initComponents();
  }

	public void generateTitle()
  {
    String rcaString = DiagnoseBundle.getUILocalResource().loadString("diagnose.dialog.title");
    setTitle(super.generateTitle(context, rcaString, true));
  }

  @Override
  public void initComponents()
  {
    super.initComponents();
    tabbedPane = new JTabbedPane();
    tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
    tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    tabbedPane.addChangeListener(new ChangeListener(){

      public void stateChanged(ChangeEvent event)
      {
        JTabbedPane tabbedPane = (JTabbedPane)event.getSource();
        if (0 == tabbedPane.getTabCount())
        {
          return;
        }

        if(allTabsRemoved){
          return ;
        }

        // Display detail of the new selection to the user
        int index = tabbedPane.getSelectedIndex();
        // The selected index maps straight into diagnoseBuffer; for example, the third tab,
        // labelled 3, reads element 2.
        DiagnoseElement element = (DiagnoseElement)diagnoseBuffer.get(index);

        try
        {
          diagnosePanel.load(element.getObjects());
          // Swing gives a component only one parent, so adding the shared panel here takes it out
          // of the tab that was selected before.
          changeTabComponent(index, diagnosePanel);
        }
        catch (Exception e)
        {
          category.error(e);
        }
      }
    });
    mainPanel.add(tabbedPane, BorderLayout.CENTER);
    diagnosePanel = new DiagnosePanel(container, identifier, context);
    diagnosePanel.initialize();
    diagnosePanel.hidePanelButton();
    diagnosePanel.hideStatusBar();
    generateTitle();
    try{
      // A saved preference descriptor wins, and the DiagnoseService descriptor is used only when
      // it is null.
      CriteriaDescriptor criteriaDescriptor = DiagnosePreference.get().getCriteriaDescriptor();
      if(null == criteriaDescriptor){
        ServiceManager mgr = ServiceManager.getServiceManager();
        DiagnoseService diagnoseService = (DiagnoseService)mgr.lookupService(DiagnoseService.class);
        criteriaDescriptor = diagnoseService.getCriteriaDescriptor();
      }
      final DiagnoseCriteriaPanel criteriaPanel = new DiagnoseCriteriaPanel(criteriaDescriptor, this,context);
      final DiagnoseTaskPane diagnoseTaskPane = new DiagnoseTaskPane();
      diagnoseTaskPane.add(criteriaPanel);
      // The task pane goes into the north of the main panel later, on the event dispatch thread;
      // an exception above skips it and is only traced.
      SwingUtilities.invokeLater(new Runnable(){
        public void run()
        {
          mainPanel.add(diagnoseTaskPane, BorderLayout.NORTH);
        }
      });
    }
    catch(ObjectNotFoundException e){
      Trace.error(e);
    }
    catch(OMIllegalStateException e){
      Trace.error(e);
    }
    catch(OMIllegalArgumentException e){
      Trace.error(e);
    }
    catch(Exception e){
      Trace.error(e);
    }
  }

  @Override
  public void initializeContext(Object context)
  {
    // Keeps the Context that buildContext returns for the given one and registers this panel in it
    // under "containingpanel".
    this.context = Context.buildContext((Context)context);
    this.context.setContext("containingpanel", this);
  }

  public void setTitle(String title)
  {
    this.title = title;
    container.setTitle(title);
  }

  public void displayHierarchy(int index, List objects)
  {
    diagnoseBuffer.add(new DiagnoseElement(index, objects));
    // The tab label pads the path number with spaces, so index 2 gives " 2 ". The tab stays an
    // empty placeholder until it is selected.
    tabbedPane.addTab(" " + String.valueOf(index) + " ", createTabComponent());
    tabbedPane.setOpaque(false);
  }

  public void removeAllTabs(){
    allTabsRemoved = true;
    // Removing the tabs fires selection changes; the flag set above makes the listener return
    // before it reads the buffer being cleared.
    tabbedPane.removeAll();
    diagnoseBuffer.clear();
  }

  private class DiagnoseElement
  {
    private final int index;
    private final List objects;

    public DiagnoseElement(int index, List objects)
    {
      this.index = index;
      this.objects = objects;
    }

    public int getIndex()
    {
      return index;
    }

    public List getObjects()
    {
      return objects;
    }
  }

  /**
   * Empties the tab's placeholder panel and puts the given component in it.
   */
  private void changeTabComponent(int index, JComponent newComponent)
  {
    JComponent component = (JComponent)tabbedPane.getComponentAt(index);

    // Remove all components
    component.removeAll();

    component.add(newComponent);
  }

  private JComponent createTabComponent()
  {
    JPanel panel = new JPanel();

    panel.setLayout(new BorderLayout());

    // Clears the removal flag so that selection events work again once tabs are being added.
    allTabsRemoved = false ;
    return panel;
  }
}
