package com.caldazo.sm.provisioning.kqimodeleditor.wizard.combiner;

import com.caldazo.acompiler.ArrayVariableBuilder;
import com.caldazo.acompiler.VisitException;
import com.caldazo.compiler.formula.gui.DoubleVariable;
import com.caldazo.compiler.formula.gui.UIFormulaCompiler;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelConstants;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.kqims.om.kqimodel.support.CombinedComputation;
import com.caldazo.sm.kqims.om.kqimodel.support.ComputationParameter;
import com.caldazo.sm.kqims.service.kqimodel.ui.CachedKQIModel;
import com.caldazo.sm.provisioning.cache.CalculationItem;
import com.caldazo.sm.provisioning.editor.KqiModelSelection;
import com.caldazo.sm.provisioning.kqimodeleditor.wizard.WizardBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 Panel to manage the calculation items of a
 model that is part of the combinedkqimodel.
 */
public final class AggregationPanel extends CTPanel {
  
  /** the table that displays the models to be combined */
  private AggregateTable table = null;
  /** the button to remove an element */
  private CTButton delButton = null;
  /** the button to add an element */
  private CTButton addButton = null;
  /** logger instance */  
  private CTLogger logger = LoggingManager.getLogger(getClass());
  /** the mvc data model */
  private CTWizardDataModel dataModel = null;
  /** the selected calculationitem */
  private CalculationItem currentAggregation = null;
  
  /** Creates a new instance of the aggregation panel */
  public AggregationPanel() {
    initialize();
  }
  
  /** Initializes the different UI components of 
    this UI panel.
   */
  private void initialize() {
    setLayout(new BorderLayout(5,8));
    
    // sub panel holding the table and buttons
    CTPanel tmp = new CTPanel(new BorderLayout(4,4));
    table = new AggregateTable();
    
    CTTableScrollPane pane = new CTTableScrollPane(table);
    pane.setBorder(new CompoundBorder(
                     BorderFactory.createEmptyBorder(5,5,5,5)
                     , pane.getBorder()));    
    pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);    
    
    
    CTPanel buttonPanel = new CTPanel(new FlowLayout(FlowLayout.RIGHT));
    addButton = new CTButton();
    addButton.setText(WizardBundle.getString("wizard.aggregation.add.text"));
    delButton = new CTButton();
    delButton.setText(WizardBundle.getString("wizard.aggregation.delete.text"));    
    
    buttonPanel.add(addButton);
    buttonPanel.add(delButton);
    tmp.add(pane, BorderLayout.CENTER);
    tmp.add(buttonPanel, BorderLayout.SOUTH);
    
    tmp.setBorder(BorderFactory.createEtchedBorder());
    
    add(new CTLabel(WizardBundle.getString("wizard.aggregation.desc")), BorderLayout.NORTH);
    add(tmp, BorderLayout.CENTER);
    
    setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    
    // equal button size
    addButton.setSize(delButton.getSize());
    
    // add listeners to UI components
    // buttons enablefunctionality is handled by checkState function
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        addConstituent();
      }
    });
    delButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        table.removeSelectedConstituents();
      }
    });
    
    // add listener for selection
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {
        checkState();
      }
    });
  }
  
  /** gets the current data model for this panel */
  private CTWizardDataModel getDataModel() {
    return dataModel;
  }
  
  /** sets the data model for this panel */
  public void setDataModel(CTWizardDataModel dataModel) {
    // Rows from the previous data model are cleared before the new one is attached.
    table.reset();
    this.dataModel = dataModel;
  }
  
  /** display the content of the wizard model
    in this panel
    */
  public void display(CTWizardDataModel wizardDataModel) {
    table.reset();
    setDataModel(wizardDataModel);
    
    // get KqiModelValue instance from model
    Object tmp = wizardDataModel.getUserObject();
    // Only CombinedKqiModelValue user objects are accepted; anything else throws before the table
    // is filled.
    if(!(tmp instanceof CombinedKqiModelValue)) {
      throw new IllegalArgumentException("Invalid model.");
    }
    
    CombinedKqiModelValue tmpv = (CombinedKqiModelValue)tmp;
    
    try {
      CombinedComputation cp = tmpv.extractComputation();
      table.initialize(cp);                
    } catch (OMIllegalStateException e) {
      logger.error(e);
    }
  }
  
  /** Indicates that a specific formula will be used in further processing
   */
  public void select(CalculationItem item) {
    // The item is stored before its check, so an invalid item still replaces the current
    // aggregation before the exception is thrown.
    currentAggregation = item;
    if(!item.isAggregation()) {
      throw new IllegalArgumentException("Invalid formula:"+item);
    }
  }
  
  /** Perform the validation and eventually reports errors to the
     list passed as parameter. If no errors are found, then the list
     *should* be empty.
   */
  public boolean validate(List list) {
    // This needs setDataModel or display to have run first, and select to have set
    // currentAggregation.
    KqiModelValue details = (KqiModelValue)getDataModel().getUserObject();
    
    // generate the computation hierachy of the computation
    CombinedComputation computation = new CombinedComputation();
    
    AggregateTableModel md = (AggregateTableModel)table.getModel();    
    String formula = currentAggregation.getFormula();
    StringBuffer params = new StringBuffer();        
        
    //temp and res aggregation is resolved from calculation item associated with aggregation,
    AggregationAlgorithm tmp = getAggregationAlgorithm(formula);              
    
    // now create all parameters
    for(int i=0; i<md.getRowCount(); i++) {
      if(i != 0) {
        params.append(",");
      }
      
      AggregateTableEntity ent = (AggregateTableEntity)md.getTableEntityAt(i);
      // get the parameter name
      String name = AggregationUtils.generateParamName(i);
      // get the parameter weight name
      String weight = AggregationUtils.generateAggParamName(name);
      // create the parameter object
      // and register it on the computation object      
      ComputationParameter param = new ComputationParameter(name);
      param.setModelName(ent.getModelName());
      // parameter weight is set to default one
      param.setParameterWeight(1.0);
      param.setResourceAggregation(tmp);
      param.setTemporalAggregation(tmp);
      computation.putParameter(param);
      
      // add the parameter to the list of parameters
      // added
      params.append(name).append(",").append(weight);
    }    
    
    // now we have the function name with parameters
    // enclose in parenthesis
    formula = formula + "("+params.toString()+")";    
    
    if(logger.isDebug1On()) {
      logger.debug1("Formula:"+formula);
    }
    
    // With no rows, this returns before anything is stored on the model.
    if(!validateNbConstituent(list)) {
      return false;
    }
    
    // set the calculation formula of the aggregation
    computation.setFormula(formula);
    
    // set the weight formula of the aggregation
    computation.setWeightFormula(AggregationUtils.getAggregateWeightFormula(computation));
    
    if(logger.isDebug4On()) {
      logger.debug4("set weight formula:"+computation.getWeightFormula());
    }
    
    // add the computation to combinedkqimodelvalue
    try {
      // The computation and weight unit are stored before the remaining checks run, so the model
      // is already updated even when the resource type, weight unit or formula checks later fail.
      details.storeComputation(computation);
      details.setWeightUnit(getWeightUnit());
      
      if(logger.isDebug4On()) {
        logger.debug4("Computation Stored for an aggregated model & weight unit set to null");
      }
    } catch (OMException e) {
      logger.error(e);
      list.add(e.getMessage());
      return false;
    }
    
    // The checks short-circuit, so only the first failing one adds its message to the list.
    return validateNbConstituent(list) && 
      validateResourceTypes(list) && 
      validateWeightUnits(list) && 
      validateFormula(formula, list);
  }  
  
  private AggregationAlgorithm getAggregationAlgorithm(String formula){
    AggregationAlgorithm res = null;
    //temp and res aggregation is resolved from calculation item associated with aggregation,
    if(formula != null) {
      res = AggregationAlgorithm.getAggregationAlgorithm(formula);              
      // A formula with no known algorithm, or one mapping to None, falls back to WMean, just as a
      // null formula does.
      if((res == null) || (res == AggregationAlgorithm.None)) {
        res = AggregationAlgorithm.WMean;
        if(logger.isDebug4On()) {
          logger.debug4("use default temp. and res. aggregation:"+res.toString());
        }
      } else {
        if(logger.isDebug4On()) {
          logger.debug4("resolved temp. and res. aggregation:"+res.toString());
        }
      }
    } else {
      res = AggregationAlgorithm.WMean;
      if(logger.isDebug4On()) {
        logger.debug4("use default temp. and res. aggregation (2):"+res.toString());
      }
    }
    return res;
  }
  
  /** validate if the number of consitutents exist */
  private boolean validateNbConstituent(List errorList) {
    boolean result = table.getRowCount() > 0;
    if(!result) {
      errorList.add(WizardBundle.getString("error.nb.constituent"));
    }
    return result;
  }
  
  private boolean validateResourceTypes(List errorList) {
    Object check = null;
    AggregateTableModel md = (AggregateTableModel)table.getModel();
    for(int i=0; i<md.getRowCount(); i++) {
      AggregateTableEntity ent = (AggregateTableEntity)md.getTableEntityAt(i);
      Object rt = ent.getValueAt(AggregateTableEntity.RESOURCE_TYPE_IDX);
      // All rows must share the first row's resolved resource type. Because a null first value is
      // replaced by the next row's value, null entries are not compared against each other.
      if(check != null) {
        if(!check.equals(rt)) {
          errorList.add(WizardBundle.getString("error.resourcetype"));
          return false;
        }
      } else {
        check = rt;
      }
    }
    return true;
  }
  
  private boolean validateWeightUnits(List errorList) {
    Object check = null;
    AggregateTableModel md = (AggregateTableModel)table.getModel();
    for(int i=0; i<md.getRowCount(); i++) {
      AggregateTableEntity ent = (AggregateTableEntity)md.getTableEntityAt(i);
      Object rt = ent.getValueAt(AggregateTableEntity.WEIGHT_UNIT_IDX);
      if(check != null) {
        if(!check.equals(rt)) {
          errorList.add(WizardBundle.getString("error.weightunit"));
          return false;
        }
      } else {
        check = rt;
      }
    }
    // Even when all rows agree, a missing or unset weight unit is rejected.
    if(check == null || check.equals(KqiModelConstants.WEIGHT_UNIT_NOT_SET)) {
      errorList.add(WizardBundle.getString("error.null.weightunit"));
      return false;
    }
    return true;
  }
  
  private Integer getWeightUnit() {
    AggregateTableModel md = (AggregateTableModel)table.getModel();
    if (md.getRowCount() > 0){
      AggregateTableEntity ent = ((AggregateTableEntity)md.getTableEntityAt(0));
      // The stored weight unit is taken from the first row only; validateWeightUnits is what makes
      // sure the other rows agree.
      return new Integer(ent.getCachedModel().getWeightUnitType());
    }
    else
      return KqiModelConstants.WEIGHT_UNIT_NOT_SET;
  }
  
  
  private boolean validateFormula(String formula, List list) {
    ArrayVariableBuilder builder = new ArrayVariableBuilder();
    AggregateTableModel md = (AggregateTableModel)table.getModel();
    // The variables declared here must match the names validate builds, p<i> and p<i>.w for each
    // row, or the test compile fails on unknown names.
    int vars = md.getRowCount();
    
    // add all parameters
    for(int i=0; i<vars; i++) {
      String name = AggregationUtils.generateParamName(i);
      String weight = AggregationUtils.generateAggParamName(name);
      builder.addVariable(name, new DoubleVariable());
      builder.addVariable(weight, new DoubleVariable());
    }
    try {
      // test compile the formula
      UIFormulaCompiler.compile(this, builder, formula);
      return true;
    } catch (VisitException ex) {
      // add the error message
      list.add(builder.getMessage(ex));
      logger.error(new Exception(builder.getMessage(ex)));
    } catch(Exception e) {
      list.add(e.getMessage());
      logger.error(e);
    }
    
    return false;
  }
  
  private void checkState() {
    // Only the delete button follows the selection; the add button stays enabled all the time.
    delButton.setEnabled(table.getSelectedRowCount() > 0);
  }
  
  private void addConstituent() {
    // Cancelling or returning nothing leaves the table unchanged.
    CachedKQIModel kmv = (CachedKQIModel)KqiModelSelection.select(this,null, null, Boolean.TRUE, null, null, null, true);
    
    if(kmv != null) {
      table.addConstituentParameter(kmv);
    }       
  }
  
}
