package com.caldazo.sm.gui.monitor.detail.rule;

import com.caldazo.gui.application.form.CTNoDetailPanel;
import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTProgressStatusBar;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.Rule;
import com.caldazo.slm.sla.common.spi.util.schedule.ScheduleHelper;
import com.caldazo.slm.sla.common.ui.control.rule.dv.RuleDetailViewWidget;
import com.caldazo.sm.gui.monitor.detail.DetailPanel;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.util.ScrollPane;
import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * A {@link DetailPanel} which can display SLA rule.
 */
public class RuleDetailPanel extends DetailPanel implements ItemListener {
  
  private CTProgressStatusBar progressStatus = new CTProgressStatusBar();

  private RuleWorker worker = null;
  private RuleDetailViewWidget clauseContext = new RuleDetailViewWidget();
  private ScrollPane pane = new ScrollPane(clauseContext, 3, 0, 3, 0);
  private CTNoDetailPanel empty = new CTNoDetailPanel();
  private CTPanel content = new CTPanel(new BorderLayout());
  private Clause clause = null;
  private CTComboBox box = new CTComboBox();
  
  /**
   * Constructor. 
   * @param container The internal frame parent of this panel.
   * @param id A user-provided identifier for this panel.
   * @param context The context used to find the clause to display.
   */
  public RuleDetailPanel(JInternalFrame container, Object id, Context context){
    // The detail panel frame must be built before initView adds components to mainPanel.
    super(container,id,10);
    super.initComponents();
    initView(context);
  }
  
  @Override
  public void initializeContext(Object context){
    // Starts a fresh worker each time; a previous worker is not stopped, but a result it posts
    // later is ignored.
    worker = new RuleWorker(this,(Context)context);
    worker.setPriority(Thread.NORM_PRIORITY);
    worker.start();
  }
  
  /**
   * Shows the service error and stops the progress bar; the worker reference is dropped.
   */
  protected void serviceUnavailable(){
    String tmp = RuleBundle.getString("status.error.service");
    progressStatus.setStatus(tmp,0);
    progressStatus.stopProgress();
    if (worker == Thread.currentThread()){
      worker= null;
    }
  }

  
  /**
   * Method to update the panel with an SLA clause. This method is called when
   * data has been retrieved in the {@link RuleWorker}; the update is posted
   * to the swing thread if needed.
   * @param clause
   * @param schedule
   */
  protected void setResultClause(final Clause clause, final String schedule) {
    
    // insure we are in the swing thread
    if (! SwingUtilities.isEventDispatchThread()){
      // Re-enters this method on the event thread so combo and panel are only touched there.
      final Thread source = Thread.currentThread();
      SwingUtilities.invokeLater(new Runnable(){
        public void run() {
          if (source == worker){
            setResultClause(clause,schedule);
          }
        }});
    }
    else {
      // select the default sla combo item matching the schedule
      this.clause = clause;
      // Selects the combo entry whose schedule id matches; a null schedule selects the "all"
      // entry, which holds a null id.
      int count = box.getItemCount();
      for (int i = 0; i < count; i++) {
        ScheduleItem item = (ScheduleItem)box.getItemAt(i);
        String tmp = item.getScheduleId();
        if (schedule == null){
          if (tmp == null){
            // setSelectedItem fires itemStateChanged, which re-renders with the clause stored just
            // above, so this.clause must be set first.
            box.setSelectedItem(item);
            break;
          }
        }
        else if (tmp != null && tmp.equals(schedule)){
          box.setSelectedItem(item);
          break;
        } 
      }
      
      // set clause information for the content panel
      setClause(clause,schedule);
    }
  }

  /**
   * Method to set the clause in the content panel. The update is posted
   * to the swing thread if needed.
   * @param clause
   * @param schedule
   */
  protected void setClause(final Clause clause, final String schedule) {
    
    // insure we are in the swing thread
    if (! SwingUtilities.isEventDispatchThread()){
      SwingUtilities.invokeLater(new Runnable(){
        public void run() {
          setClause(clause,schedule);
          }
        });
    }
    else {
      // set changes in target panel
      if (Trace.isDebug4On()){
        Trace.debug4("Setting clause widget:" + clause);
      }
      
      // invalider le panneau avant de le modifier
      invalidate();
      
      // enlever le détail existant, ajouter une scrollpane si on a des regles
      // sinon ajouter le vide
      if (getRuleCountForSchedule(clause,schedule) != 0){
      	// Only when matching rules exist is the widget updated and shown; otherwise the empty
      	// placeholder replaces it.
      	clauseContext.setClause(clause,schedule);
      	
        content.removeAll();
        content.add(pane, BorderLayout.CENTER);
      }
      else {
        content.removeAll();
        content.add(empty);
      }
       
      // valider le parent
      revalidate();
      repaint();
    }
    
  }
  
  /**
   * Method to return the number of rules in a given clause with a schedule
   * qualifier.
   * @param clause
   * @param id
   * @return Return 1 if ID = null, rule count otherwise.
   */
  private int getRuleCountForSchedule(Clause clause, String id) {
    // Example: with id "A" and rules qualified A, B, A the count is 2. A null id means all
    // schedules and returns 1 so the content is always shown.
    int result = 0;
    if (id == null){
      return 1;
    }
    else if (clause == null || clause.getRules() == null){
      result = 0;
    }
    else{
      List rules = clause.getRules();
      for (int i =0; i< rules.size(); i++){
        Rule rule = (Rule)rules.get(i);
        String tmp = rule.getScheduleQualifier();
        if (tmp != null && id.equals(tmp)){
          result++;
        }
      }
    }
    return result;
  }

  private void initView(Context context) {

    // centered status bar
    CTPanel tmp = new CTPanel(new BorderLayout());
    tmp.add(progressStatus, BorderLayout.CENTER);
    
    // add schedules to combo box
    ScheduleHelper help = ScheduleHelper.getInstance();
    ScheduleHelper.ScheduleDescriptor[] desc = help.getOrderedScheduleList();
    // The first entry, with a null schedule id, stands for all schedules; setResultClause and
    // getRuleCountForSchedule rely on that null.
    box.addItem(new ScheduleItem(RuleBundle.getString("all.schedule.item"),null));
    for (int i =0; i<desc.length; i++){
      ScheduleHelper.ScheduleDescriptor d = desc[i];
      if (d!= null){
        String key = d.getKey();
        String name = help.getLocalisedScheduleName(key);
        box.addItem(new ScheduleItem(name, key));
      }
    }
    
    // status bar at the bottom, content in the center
    this.content.add(pane,BorderLayout.CENTER);
    mainPanel.add(progressStatus,BorderLayout.SOUTH);
    mainPanel.add(content,BorderLayout.CENTER);
    CTPanel selectPanel = new CTPanel(new FlowLayout(FlowLayout.LEFT));
    selectPanel.add(new CTLabel(RuleBundle.getString("schedule.label")));
    selectPanel.add(box);
    // Listener is added after the items so filling the combo does not trigger re-rendering.
    box.addItemListener(this);
    
    // schedule selector on top
    mainPanel.add(selectPanel,BorderLayout.NORTH);
    
    // set the internal frame size
    if (container != null){
      container.setSize(400,400);
      container.setTitle(RuleBundle.getString("dialog.title"));
      
    }
    
     
    // Start the worker thread.
    worker = new RuleWorker(this,context);
    // Loading starts from the constructor, so results may arrive before the frame is shown; they
    // are posted to the event thread.
    worker.start();
  }

  /* (non-Javadoc)
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  public void itemStateChanged(ItemEvent event) {
    if (Trace.isDebug4On()){
      Trace.debug4("combo changed:" + event);
    }
    // Ignores combo changes until a clause has been loaded.
    if (clause != null){
      ScheduleItem item = (ScheduleItem)box.getSelectedItem();
      String id = item.getScheduleId();
      setClause(clause,id);
      repaint();
    }
  }

  
}
