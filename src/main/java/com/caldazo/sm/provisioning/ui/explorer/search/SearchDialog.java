package com.caldazo.sm.provisioning.ui.explorer.search;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTCheckBox;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTRadioButton;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTVerticalCommandPanel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 *  Dialog to prompt for entering search criteria.
 *
 */
public class SearchDialog extends CTDialog implements ActionListener
{

	/** Title of this dialog. */
	static final String TITLE = "Find";

	/** Search labels */	
	static final String FIND_TEXTBOX_LABEL	= "Find what:";
	static final String FIND_LABEL 			= "Find All";
	static final String FIND_NEXT_LABEL 	= "Find Next";	
	static final String CLOSE_LABEL 		= "Close";
	static final String HIGHLIGHT_LABEL		= "Highlighted";
	static final String CASE_LABEL			= "Match case";
	static final String WHOLE_LABEL			= "Match whole word";
	
	/** Labels' mnemonics */
	static final char HIGHLIGHT_MNEMONIC			= 'H';
	static final char CASE_MNEMONIC					= 'M';
	static final char WHOLE_MNEMONIC				= 'w';
	static final char FIND_MNEMONIC 				= 'F';
	static final char FIND_NEXT_MNEMONIC 			= 'x';
	static final char FORWARD_MNEMONIC				= 'o';
	static final char BACKWARD_MNEMONIC				= 'B';	
	static final char CLOSE_MNEMONIC 				= 'C';
	static final char TEXT_MNEMONIC					= 'n';
	
	/** Text field for entering searchetext */
	private CTTextField searchField = null;
	
	/** Buttons */
	private CTButton findButton     = null;
	private CTButton findNextButton = null;
	private CTButton closeButton    = null;

	/** Radio buttons */
	private CTRadioButton forwardRadio = null;
	
	/** Check boxes */
	private CTCheckBox matchCaseCheck = null;
	private CTCheckBox matchWholeWord = null;
	
	/** Determine which search was requested */
	private boolean ok = false;
	
	/** Search strategy */
	private SearchNext searchNext = null;


	/**
	 *  Constructor.
	 *  @param parent The parent window frame.
	 */
	public SearchDialog(Frame parent)
	{
		// The parent argument is ignored; the dialog is always modal over the desktop frame, so
		// show() blocks until closeDialog() is called.
		super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
		super.setResizable(false);

		//remove logo panel
		getContentPane().remove(getLogoPanel());
		
		initialise();
	}

	/**
	 *  Constructor.
	 *  @param parent The parent window frame.
	 */
	public SearchDialog(Frame parent, SearchNext searchNext)
	{
		super(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
		super.setResizable(false);
		
		this.searchNext = searchNext;

		//remove logo panel
		getContentPane().remove(getLogoPanel());
		
		// Must run after searchNext is assigned, because initialise() decides from it whether to
		// build the direction radios and the Find Next button.
		initialise();
	}
	
	/**
	 *  Initialise the dialog layout.
	 */
	private void initialise()
	{				
		//get the content pane
		Container basePanel = super.getContentPane();
		
		basePanel.setLayout(new FormLayout("pref:grow,pref, pref", "pref:grow"));
		CellConstraints cc = new CellConstraints();
		
		//create inital panel, set layout with border
		CTPanel outerPanel = new CTPanel(new BorderLayout());		
		EmptyBorder emptyBorder = new EmptyBorder(6,6,6,6);
		CompoundBorder compoundBorder = new CompoundBorder(emptyBorder, new EtchedBorder());
		outerPanel.setBorder(compoundBorder);		
		basePanel.add(outerPanel, cc.xy(1, 1));
		
		CTPanel panel = new CTPanel(new FormLayout("pref:grow,pref,pref", "pref,pref,pref:grow,6dlu,pref:grow"));
		CellConstraints innCellConst = new CellConstraints();
		panel.setBorder(BorderFactory.createEmptyBorder(12,8,0,10));
			
		//create and add search field
		searchField = new CTTextField(25);
		// Enter in the field acts like Find All: it marks the result as accepted before closing so
		// showDialog copies the field values out.
		searchField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent ke)
			{
				if (ke.getKeyChar() == '\n')
				{										
					ok = true;
					closeDialog();
				}				
			}
		});
			
		//label for the searchField
		CTLabel label = new CTLabel(FIND_TEXTBOX_LABEL);
		label.setDisplayedMnemonic(KeyEvent.VK_N);
		label.setLabelFor(searchField);
		
		CTPanel searchPanel = new CTPanel(new FormLayout("pref,4dlu,fill:pref:grow", "pref"));
		searchPanel.setBorder(BorderFactory.createEmptyBorder(0,3,7,0));
		CellConstraints searchPanelCC = new CellConstraints();
		searchPanel.add(label, searchPanelCC.xy(1, 1));
		searchPanel.add(searchField, searchPanelCC.xy(3, 1));		
				
		//add the above to panel in column span position (panel, constraints)
		panel.add(searchPanel, innCellConst.xyw(1,1,3));
					
		//checkbox for whole word
		matchWholeWord = new CTCheckBox(WHOLE_LABEL, false);
		matchWholeWord.setMnemonic(WHOLE_MNEMONIC);
		
		panel.add(matchWholeWord, innCellConst.xy(1,3));
		
		//checkbox for matchCase
		matchCaseCheck = new CTCheckBox(CASE_LABEL, false);
		matchCaseCheck.setMnemonic(CASE_MNEMONIC);
		
		panel.add(matchCaseCheck, innCellConst.xy(1,5));
		
		CTRadioButton backwardRadio = null;
		// With no SearchNext callback the direction radios are never created, so forwardRadio
		// stays null and every later use is guarded by the same test.
		if(searchNext != null)
		{
			//the following relates to the direction buttons
			CTPanel directionPanel = new CTPanel(new BorderLayout());
			directionPanel.setBorder(new CompoundBorder(new EmptyBorder(6,10,6,6), new EtchedBorder()));
			
			forwardRadio = new CTRadioButton("Forward");
			forwardRadio.setMnemonic(FORWARD_MNEMONIC);
			
			backwardRadio = new CTRadioButton("Backward");
			backwardRadio.setMnemonic(BACKWARD_MNEMONIC);
			
			//create a button group
			ButtonGroup group = new ButtonGroup();
			group.add(forwardRadio);
			group.add(backwardRadio);
			// Forward is preselected so a direction is always chosen; the group guarantees exactly
			// one of the two radios is selected.
			forwardRadio.setSelected(true);

			//add directional buttons to panel
			directionPanel.setBounds(5,5,5,5);
			directionPanel.add(forwardRadio, 	BorderLayout.NORTH);
			directionPanel.add(backwardRadio, 	BorderLayout.SOUTH);
			
			panel.add(directionPanel, innCellConst.xywh(3, 3, 1, 3));
		}
		
		//add panel to the main panel
		outerPanel.add(panel, BorderLayout.CENTER);
		
		//create right panel, containing the button panel
		CTVerticalCommandPanel commandPanel = new CTVerticalCommandPanel();
		
		//create find all button
		findButton = new CTButton(FIND_LABEL);
		findButton.setMnemonic(FIND_MNEMONIC);
		findButton.addActionListener(this);		
		commandPanel.addItem(findButton);
		
		//create find next button
		if(searchNext != null)
		{
			findNextButton = new CTButton(FIND_NEXT_LABEL);
			findNextButton.setMnemonic(FIND_NEXT_MNEMONIC);
				findNextButton.addActionListener(this);
			commandPanel.addDoubleSeparator();
			commandPanel.addItem(findNextButton);
		}

		//create close button
		closeButton = new CTButton(CLOSE_LABEL);		
		closeButton.setMnemonic(CLOSE_MNEMONIC);
		closeButton.addActionListener(this);
		commandPanel.addDoubleSeparator();
		commandPanel.addItem(closeButton);
						
		// give these components the correct focus pattern
		searchField.setNextFocusableComponent(matchWholeWord);
		matchWholeWord.setNextFocusableComponent(matchCaseCheck);
		
		// The tab order includes the radios and Find Next only when they exist, since both are
		// null otherwise and would break the chain.
		if(searchNext != null)
		{
			matchCaseCheck.setNextFocusableComponent(forwardRadio);
			forwardRadio.setNextFocusableComponent(backwardRadio);
			backwardRadio.setNextFocusableComponent(findButton);
			findButton.setNextFocusableComponent(findNextButton);
			findNextButton.setNextFocusableComponent(closeButton);
		}
		else
		{
			matchCaseCheck.setNextFocusableComponent(findButton);
			findButton.setNextFocusableComponent(closeButton);
		}
		
		closeButton.setNextFocusableComponent(searchField);

		//make buttons same size: the widest label's
		commandPanel.makeSameSize();

		//add the right panel to the dialog
		basePanel.add(commandPanel, cc.xy(3, 1));		
				
		//set the title
		setTitle(TITLE);
		
		//size the dialog to its content (the buttons at the right showed cut off at a fixed size)
		pack();
		center();
	}
	
	/**
	 *  Show this dialog.
	 *  @param data The search data.
	 */	
	public void showDialog(SearchData data)
	{
		//get the user selections
		ok = false;
		// Blocks because the dialog is modal; ok is reset first so closing by Close or the window
		// frame leaves the caller's data unchanged.
		show();
		if(ok)
			constructSearchData(data);
	}

	/**
	 *  Construct search data object from values set when button is pressed.
	 */	
	private SearchData constructSearchData(SearchData data)
	{
		data.setSearchTerm(searchField.getText());
		// Highlighting is always switched on here; no checkbox in this dialog controls it.
		data.setCheckHighLighted(true);
		data.setCheckMatchCase(matchCaseCheck.isSelected());
		data.setCheckWholeWord(matchWholeWord.isSelected());
		
		if(searchNext != null)
			data.setSearchForwardDirection(forwardRadio.isSelected());
		
		return data;
	}

	/**
	 *  Handle action events for this dialog.
	 *  @param ae The action event.
	 */
	public void actionPerformed(ActionEvent ae)
	{	
		Object source = ae.getSource();
		
		if(source == findButton)
		{
			ok = true;
			closeDialog();
		}
		else if(source == findNextButton)
		{
			// Find Next keeps the dialog open and sends a fresh SearchData each time; the receiver
			// compares it with the previous one to decide whether to restart.
			searchNext.searchNext(constructSearchData(new SearchData()));
		}		
		else if (source == closeButton)
		{
			closeDialog();
		}
	}
}
