/*
 * Builds a dialog in which SLA container nodes are picked from an explorer tree on the left and
 * gathered into a selection list on the right. The tree is the view of a DiscoveryTreeController.
 * The copy button hands the tree's selected SlaContainerNode entries to the DiscoverySelection,
 * clear removes the items selected there, OK calls the selection's no-argument addSLANodes and
 * closes, and any other button just closes. All setup happens in the constructor, which ends by
 * centering and showing the dialog.
 */
package com.caldazo.sm.gui.monitor.discovery;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTProgressStatusBar;
import com.caldazo.gui.control.CTTree;
import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.form.CTSplitPane;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.form.CTTitlePanel;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class DiscoveryDialog extends CTDialog implements ActionListener {
    private DiscoveryTreeController controller = null;
    private CTTree tree = null;
    private CTButton ok = new CTButton();
    private CTButton cancel = new CTButton();
    private CTButton copy = new CTButton();
    private CTButton clear = new CTButton();
    /**
     * Same resource path that Bundle reads, so button labels and dialog titles come from one
     * resource.
     */
    private static final String RESOURCE = "gui/monitor/discovery/discovery";
    private DiscoverySelection selection = new DiscoverySelection();
    private CTProgressStatusBar status = new CTProgressStatusBar();
    public DiscoveryDialog(Frame frame) {
        super(frame,true);
        setTitle(Bundle.getString("title.dialog"));
        initComponent();
    }

    private void initComponent() {
        // The inherited logo panel is removed so the content pane can switch to a BorderLayout
        // holding only the split area and the button bar.
        super.getContentPane().remove(getLogoPanel());
        super.getContentPane().setLayout(new BorderLayout());
        copy.loadResources(RESOURCE,"copy");
        clear.loadResources(RESOURCE,"clear");
    
        ok.loadResources(RESOURCE, "ok");
        cancel.loadResources(RESOURCE, "cancel");
        CTPanel main = new CTPanel(new BorderLayout(4,4));
    	CTSplitPane split = new CTSplitPane(CTSplitPane.HORIZONTAL_SPLIT);
    	split.setBorder(BorderFactory.createEmptyBorder());
    	main.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    	super.getContentPane().add(main,BorderLayout.CENTER);
    	main.add(status,BorderLayout.SOUTH);
    	controller = new DiscoveryTreeController();
    	// The cast relies on the controller's view being a CTTree, whose selection paths
    	// actionPerformed later reads through DiscoveryUtil.
    	tree = (CTTree) controller.getView();
    	
    	CTTableScrollPane treePane = new CTTableScrollPane(tree);
    	CTScrollPane selPane = new CTScrollPane(selection);
    	selPane.setBorder(BorderFactory.createEmptyBorder());
    	treePane.setBorder(BorderFactory.createEmptyBorder());
    	CTTitlePanel t = new CTTitlePanel(Bundle.getString("title.sla.available"),null,treePane);
        CTTitlePanel s = new CTTitlePanel(Bundle.getString("title.sla.selected"),null,selPane);
        
        
        // Construction de la selection
        CTPanel leftPanel = new CTPanel(new BorderLayout());
        // Rows are a growing filler, a button row, a 5px gap, a button row and another growing
        // filler, so copy and clear sit vertically centered beside the tree between 4px margins.
        CTPanel controlPanel = new CTPanel(new FormLayout("4px, center:pref, 4px","pref:grow, pref, 5px, pref, pref:grow"));
        leftPanel.add(controlPanel,BorderLayout.EAST);
        leftPanel.add(t,BorderLayout.CENTER);
        CellConstraints cc = new CellConstraints();
        controlPanel.add(copy,cc.xy(2,2));
        controlPanel.add(clear,cc.xy(2,4));
        copy.setPreferredSize(new Dimension(80,23));
        clear.setPreferredSize(new Dimension(80,23));
    	s.setSelected(false);
    	t.setSelected(false);
    	split.setLeftComponent(leftPanel);
    	
    	split.setRightComponent(s);
    	    	
        main.add(split,BorderLayout.CENTER);
        JPanel command = ButtonBarFactory.buildOKCancelBar(ok,cancel);
        command.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        getContentPane().add(command,BorderLayout.SOUTH);
        // With a 555px width and the divider at 350, roughly 200px remain for the selected list on
        // the right.
        setSize(555,400);
        split.setDividerLocation(350);
        ok.addActionListener(this);
        cancel.addActionListener(this);
        copy.addActionListener(this);
        clear.addActionListener(this);
        // Listeners are attached and the size is set before showing, so the dialog is complete
        // when it appears.
        center();
        show();
    }
    public void actionPerformed(ActionEvent event) {
	    Object source = event.getSource();
	    // The source is matched against the button fields; cancel, like any unmatched source,
	    // falls through to the final branch and only disposes.
	    if(source.equals(copy))
	    	selection.addSLANodes(DiscoveryUtil.getNodeList(tree));
	    else  if(source.equals(clear))
	    	selection.deleteSelectedItem();
	    else  if(source.equals(ok)){
	    	selection.addSLANodes();
	    	dispose();
	    }
	    else {
	    	dispose();
	    }
    }
}
