package com.caldazo.sm.provisioning.editor.wizard;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.text.CTFilterDocument;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.wizard.CTDefaultWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * This is one wizard step that asks for a category name and, once it validates, stores the name as
 * the data model's user object.
 */
public class CategoryWizardPanel extends CTWizardPanel 
{
  /** Wizard data model */ 
  private CTDefaultWizardDataModel dataModel = null;

  /** The text field for the name */
  private CTTextField nameTextField = null;
  
  /** the single instance of the panel */
  public static CategoryWizardPanel singleton = null;
  
  /**
   * Return the single instance of the set of steps
   * @return
   */
  public static CategoryWizardPanel getDefault() 
  {
    // Every call resets the field to its default, so the shared instance never shows text left
    // over from an earlier run of the wizard.
    if (singleton == null)
      singleton = new CategoryWizardPanel();
    // initialize runs even when the instance already exists, so each new wizard starts with the
    // default name selected.
    singleton.initialize();
    return singleton;
  } // getDefault()
  
  /**
   * Construct the panel
   */
  public CategoryWizardPanel()
  {
    super();
    
    initComponent();
  } // CategoryWizardPanel()
  
  /**
   * Initialise the component
   *
   */
  private void initComponent()
  {
    super.setLayout(new BorderLayout());
        
    //  Create the main panel
    CTPanel outerPanel = new CTPanel();
    
    // Set the border for the main panel
    EmptyBorder emptyBorder = new EmptyBorder(6,6,6,6);
    // The empty outer inset sits outside the etched line, which leaves a 6 pixel gap around the
    // frame.
    CompoundBorder compoundBorder = new CompoundBorder(emptyBorder,new EtchedBorder());
    outerPanel.setBorder(compoundBorder);
    super.add(outerPanel,BorderLayout.CENTER);
        
    //
    // Form Panel
    //
    CTPanel panel = new CTPanel();
    // Set the layout for the panel
    FormLayout layout = new FormLayout("pref,8dlu,pref", "pref");
    panel.setLayout(layout);
    panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    
    // Create a default cell constraint
    CellConstraints cc = new CellConstraints();
        
    //
    // Add it all to the main panel
    //
    outerPanel.add(panel);
    
    //
    // The text fields
    //
    
    // Create a label for the name field as much for the mnemonic as the field itself
    CTLabel nameLabel = new CTLabel();
    // Create the text field itself  
    nameTextField = new CTTextField(20);
    // Set the mnemonic and the label for the caption label
    nameLabel.setDisplayedMnemonic('N');
    nameLabel.setText("Name:");
    nameLabel.setLabelFor(nameTextField);
    // Add the label and text field to the layout
    panel.add(nameLabel,cc.xy(1,1));
    panel.add(nameTextField,cc.xy(3,1));
    
    // Text field builders 
    CTFilterDocument doc = new CTFilterDocument(0,"",""); 
    // The name is limited to 64 characters. The document is replaced after the field is built, so
    // any text set earlier would be lost; initialize sets the default text only afterwards.
    doc.setSizeConstraint(64);
    nameTextField.setDocument(doc);
  } // initComponent()
  
  /**
   * Display the wizard pane with the given model
   * @param wizardDataModel
   */
  public void display(CTWizardDataModel wizardDataModel)
  {
    setDataModel((CTDefaultWizardDataModel)wizardDataModel);
    // This throws a NullPointerException if called before the panel has been added to a container?
    // No: grabFocus needs no parent, but focus only moves once the panel is showing.
    nameTextField.grabFocus();
  } // display()
  
  /**
   * Initialise the data
   *
   */
  private void initialize()
  {
    // The whole default name is selected so the user's first keystroke replaces it.
    nameTextField.setText("NEWCATEGORY");
    nameTextField.setSelectionStart(0);
    nameTextField.setSelectionEnd(nameTextField.getText().length());
  } // initialize()
  
  /* (non-Javadoc)
   * @see com.caldazo.gui.wizard.spi.CTWizardPanel#validateNext(java.util.List)
   */
  public boolean validateNext(List list)
  {
    // Next, Back and Finish all run the same validation, so the data model is updated whichever
    // way the user leaves this step.
    return validate(list);
    
  } // validateNext()
  
  /* (non-Javadoc)
   * @see com.caldazo.gui.wizard.spi.CTWizardPanel#canFinish()
   */
  public boolean canFinish()
  {
    return true;
  } // canFinish()

  /**
   * Validate the contents of the wizard 
   * @param list
   * @return
   */
  public boolean validate(List list)
  {
    String name = nameTextField.getText();
    // Only an empty name is rejected; a name made only of spaces passes this check.
    if (name.length() == 0)
    {
      list.add("The category name cannot be empty.");
      nameTextField.setText(name);
      return false;
    }

    // This throws a NullPointerException if display has not yet supplied a data model.
    getDataModel().setUserObject(name);
    return true;
  } // validate()
  
  /* (non-Javadoc)
   * @see com.caldazo.gui.wizard.spi.CTWizardPanel#validateFinish(java.util.List)
   */
  public boolean validateFinish(List list)
  {	
    return validate(list);
  } // validateFinish()
  
  /* (non-Javadoc)
   * @see com.caldazo.gui.wizard.spi.CTWizardPanel#validateBack(java.util.List)
   */
  public boolean validateBack(List list)
  {
    return validate(list);
  } // validateBack()

  /** 
   * Return the data model for the dialog
   * @return
   */
  private CTDefaultWizardDataModel getDataModel() 
  {
    return dataModel;
  } // getDataModel()
  
  /** 
   * Set the data model for the dialog
   * @param dataModel
   */
  private void setDataModel(CTDefaultWizardDataModel dataModel) 
  {
    this.dataModel = dataModel;
  } // setDataModel()
  
  /**
   * Main method for frame based testing
   * @param arg
   */
  public static void main(String[] arg)
  {
    JFrame frame = new JFrame("Unit tests");
    CategoryWizardPanel test = new CategoryWizardPanel();
    // With a null data model, validate would throw a NullPointerException on a non-empty name.
    test.display(null);
    frame.getContentPane().add(test);
    frame.pack();
    frame.show();
  } // main()
} // CategoryWizardPanel
