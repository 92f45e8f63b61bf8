/*
 * Shows SLA validation results as a tree table under one root. Each result is matched by name to a
 * selected node, and the state code decides what happens. State 0 adds the node as valid. State 1
 * adds it with child nodes for clause errors and general errors. State 2 collects the name for an
 * error dialog. Each message's severity updates a running overall state that sets the root icon. A
 * severity of 1 marks the message's clause node and SLA node as invalid. Earlier rows for the same
 * SLA are removed before it is re-added, and removeChildren empties the whole tree.
 */
package com.caldazo.slm.sla.common.ui.validate;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.gui.control.treetable.CTBasicTreeTable;
import com.caldazo.gui.control.treetable.CTTableEntityWrapperNode;
import com.caldazo.gui.control.treetable.CTTreeTableEntityModel;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTableScrollPane;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationError;
import com.caldazo.slm.sla.common.spi.util.validation.ValidationMessageFormatter;
import com.caldazo.slm.sla.common.ui.assess.ConditionalLevelManager;
import com.caldazo.slm.sla.common.ui.validate.treetable.RootNode;
import com.caldazo.slm.sla.common.ui.validate.treetable.SlaBaseValidateNode;
import com.caldazo.slm.sla.common.ui.validate.treetable.SlaNode;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Display a treetable of all the Sla validation errors
 * passed in via List update method.
 */
public class ValidateResultPanel extends CTPanel {

  /**
   * Set by addMessageNode when a severity-1 message is added; reset before each clause or general
   * node is filled and then copied to that node's icon.
   */
  private boolean clauseIcon = false;
  // The worst state seen so far; starts as clear (2).
  private int overallState;
  private int curretnSLAstate;
    /**
     * True once any message for the current SLA has severity 1; it picks the invalid or warning
     * name prefix and the SLA icon, and is reset for each result.
     */
    private boolean slaIcon = false;

  private CTTreeTableEntityModel model = null;

  /**
   * TreeTable displaying Sla data.
    */
  protected CTBasicTreeTable table = null;

  /**
   * The tree root node.
   */
  protected RootNode root = null;

  private CTUILocalResource bundle = ValidateBundle.getUILocalResource();

  /**
   * Node matched to the result being processed; checkForDuplicateChildren reads it, so it must be
   * set before that call.
   */
  private SlaBaseValidateNode slaValidateNode = null;

  public ValidateResultPanel() {
    initComponent();
  }

  private void initComponent() {

      setLayout(new BorderLayout());

      // The root node:
      String name = bundle.loadString("validate.dialog.treetable.root");
      // A single column, titled with the same text as the root.
      String[] names = {
       name
      };
      root = new RootNode(name);

      model = new CTTreeTableEntityModel(root, names);

      // The treeTable component:
      table = new CTBasicTreeTable(model);
      table.setRowHeight(20);

      // Add the scroller that contains the table.
      add(new CTTableScrollPane(table), BorderLayout.CENTER);
  }

  /**
   * Adds the validation results to the tree; if there are no results
   * for the given nodes, an error dialog naming them is shown instead.
   */
  private boolean processSlaValidateResult(List validateResult, SlaBaseValidateNode[] slaNodes) {

    // The tree is left untouched only when there are no results and at least one node is selected:
    // every selected name goes into one error dialog and true is returned.
    if ((validateResult == null || validateResult.size() == 0) && (slaNodes != null && slaNodes.length > 0)) {

            List names = new ArrayList();

            for (int i = 0; i < slaNodes.length; i++) {
                names.add(slaNodes[i].getName());
            }

            new ValidateErrorDialog(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), names);
            return true;
        }

        String general = bundle.loadString("validate.dialog.treetable.general");
        String valid = bundle.loadString("validate.dialog.treetable.valid");
        String invalid = bundle.loadString("validate.dialog.treetable.invalid");
        String clause = bundle.loadString("validate.dialog.treetable.clause");
        String warning = bundle.loadString("validate.dialog.treetable.warning");

        boolean hasInvalid = false;
        // Starts at 2, the lowest rank in getWorstState, so each message can only keep or worsen
        // it.
        overallState = 2;
        slaIcon = false;
        Iterator valResultIter = validateResult.listIterator();

        List failedNames = new ArrayList();

        while (valResultIter.hasNext()) {
            SlaValidationResult valResult = (SlaValidationResult) valResultIter.next();
            slaIcon = false;
            int state = valResult.getValidationState();
            List validationErrors = valResult.getSlaValidationErrors();
            HashMap clauseErrors = (HashMap) valResult.getClauseValidationErrors();
            String lifecycleState = valResult.getLifecycle();
            String slaName = valResult.getName();
            slaValidateNode = null;
            // Linear scan by name; if two selected nodes share a name, the later one wins.
            for (int i=0; i < slaNodes.length; i++) {
                if (slaName.equals(slaNodes[i].getName())) {
                    slaValidateNode = slaNodes[i];
                }
            }

            // The chosen node is cleared for each result, so an unmatched name is skipped.
            if (slaValidateNode == null) {
                continue;
            }

            // State 0 gets no error children; a node named Gold with lifecycle draft becomes the
            // valid prefix followed by "Gold (draft)".
            if (state == 0){
                // Removes root rows for the same SLA, so re-validating replaces the earlier row
                // instead of duplicating it.
                checkForDuplicateChildren();
                String nodeName = null;
                if (lifecycleState == null) {
                    nodeName = valid + slaValidateNode.getName();
                } else {
                    nodeName = valid + slaValidateNode.getName() + " ("+lifecycleState+")";
                }
                slaValidateNode.setName(nodeName);

                // Inserted at index 0, so the newest result is listed first.
                model.insertNodeInto(slaValidateNode, root, 0);
                slaValidateNode.setIcon(2);

            } else if (state == 2) {

                // State 2 adds nothing to the tree; these names are reported together after the
                // loop.
                failedNames.add(slaName);


            } else if (state == 1) {
                checkForDuplicateChildren();

                hasInvalid = true;
                model.insertNodeInto(slaValidateNode, root, 0);

                // One child per clause key holds that clause's messages; each goes in at index 0,
                // so the last clause iterated appears first.
                Iterator clauseIter = clauseErrors.keySet().iterator();
                while (clauseIter.hasNext()) {
                    String name = (String) clauseIter.next();

                    SlaNode clauseNode = new SlaNode(clause + name);
                    List values = (List) clauseErrors.get(name);
                    Iterator valIter = values.listIterator();
                    // Reset here so this clause's icon reflects only its own messages.
                    clauseIcon = false;
                    addMessageNode(valIter, clauseNode);
                    clauseNode.setIcon(this.clauseIcon);
                    model.insertNodeInto(clauseNode, slaValidateNode, 0);
                }

                SlaNode generalNode = new SlaNode(general);
                Iterator valErrorIter = validationErrors.listIterator();
                clauseIcon = false;
                addMessageNode(valErrorIter, generalNode);
                generalNode.setIcon(this.clauseIcon);
                // set the sla node icon
                slaValidateNode.setIcon(this.slaIcon);
                String nodeName = null;
                String warnOrViol = null;
                // The invalid prefix is used only when this SLA had a severity-1 message in its
                // clause or general errors; any other SLA in state 1 gets the warning prefix.
                warnOrViol = this.slaIcon ? invalid : warning;
                if (lifecycleState == null) {
                    nodeName = warnOrViol + slaValidateNode.getName();
                } else {
                    nodeName = warnOrViol + slaValidateNode.getName() + " ("+lifecycleState+")";
                }

                slaValidateNode.setName(nodeName);
                // The general node is added only when there are SLA-level errors, while clause
                // nodes are added even if their message list is empty.
                if (validationErrors.size()>0) {
                    model.insertNodeInto(generalNode, slaValidateNode, 0);
                }
            }
        }

        if (failedNames.size() > 0) {
            new ValidateErrorDialog(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), failedNames);
            // If every result failed, the caller's list is emptied, so Validator, which checks the
            // list's size after this update, does not show the result dialog.
            if (failedNames.size() == validateResult.size()) {
                validateResult.clear();
            }
        }

      // The root icon reflects the worst severity across all messages added in this call; states 0
      // and 2 with no messages leave it clear.
      setRootNodeIcon(overallState);
      table.expandNodeAndChildren(new TreePath(root));

    // True only if at least one state-1 result was added to the tree.
    return hasInvalid;
  }

  public boolean update(List valResult, SlaBaseValidateNode[] slaNodes) {
    return processSlaValidateResult(valResult, slaNodes);
  }


  /**
   * Turns each ValidationError into a child row of parentNode, with text from
   * ValidationMessageFormatter and an icon chosen by severity. Each row is inserted at index 0, so
   * rows appear in reverse order. Rows go straight onto the node, not through the model, so
   * callers add the filled parent to the model afterwards.
   */
  private void addMessageNode(Iterator iter, SlaNode parentNode) {

      while (iter.hasNext()) {
          ValidationError error = (ValidationError) iter.next();
          int errorCode = error.getErrorCode();
          Object[] params = error.getErrorParams();
          // The parameter is a conditional level number; show its text instead.
          if (errorCode == 106) {
              // params[0] must be a String holding an integer; it is replaced by a one-element
              // array containing that level's text.
              int i = Integer.parseInt((String)params[0]);
              String parameter = ConditionalLevelManager.getInstance().getConditionalLevel(i).getConditionalText();
              Object[] newParams = new Object[]{parameter};
              params = newParams;
          }
          String message = ValidationMessageFormatter.getInstance().format(errorCode, params);

          int severity = error.getSeverity();
          // Only severity 1 marks the clause and the SLA; every severity still feeds the overall
          // state below.
          if (severity == 1) {
            clauseIcon = true;
            slaIcon = true;
          }
          SlaNode node = new SlaNode(message);
          node.setIcon(severity);
          // For example, the overall state 2 and a severity 0 give 0, and a later severity 1 gives
          // 1.
          overallState = getWorstState(overallState,severity);
          parentNode.insert(node, 0);
      }
  }

  /**
   * Recursively removes all the children of the given node from the model.
   * @param node The node whose children are removed
   */
  protected void removeChildren(CTTableEntityWrapperNode node) {

    Enumeration nodes = node.children();
    CTTableEntityWrapperNode tmpNode = null;
    while(nodes.hasMoreElements()) {
      tmpNode = (CTTableEntityWrapperNode) nodes.nextElement();
      if(tmpNode != null) {
        // Children are removed depth-first before their parent, and each removal goes through the
        // model so the table is notified.
        if(tmpNode.getChildCount() > 0) {
          removeChildren(tmpNode);
        }
        model.removeNodeFromParent(tmpNode);
      }
    }

  }

    /**
     * Removes every root row whose isMatching accepts the current node's SLA base; every root
     * child is cast to SlaBaseValidateNode.
     */
    protected void checkForDuplicateChildren() {
        Enumeration nodes = root.children();
        SlaBaseValidateNode tmpNode = null;
        while (nodes.hasMoreElements()) {
          tmpNode = (SlaBaseValidateNode) nodes.nextElement();
          if(tmpNode != null) {
              if (tmpNode.isMatching(slaValidateNode.getSlaBase())) {
                  model.removeNodeFromParent(tmpNode);
              }
          }
        }
    }

    public CTBasicTreeTable getTable() {
    return table;
  }

  /**
   * Joins the toString of each top-level SLA row, with no separator.
   */
  public String toString() {
        StringBuffer buffer = new StringBuffer();

        Enumeration nodes = root.children();
        SlaBaseValidateNode tmpNode = null;
        while (nodes.hasMoreElements()) {
          tmpNode = (SlaBaseValidateNode) nodes.nextElement();
          if(tmpNode != null) {
              buffer.append(tmpNode.toString());
          }
        }
      return buffer.toString();
    }

    /**
     * The state compariosn logic is designed to support number
     * larger currentSlaState numbers to take precedence over
     * smaller ones.
     *
     * The intended oder of precendence is:
     * INVALID (1) > VALID_WITH_INFORMATION (0) > VALID (2)
     */
    private int getWorstState(int currentOverallState, int slaValidationStateCode) {
        // Arrays magnatitude must be equal to the last of
        // the current SlaValidationState index numbers.
        int[] order = {1,2,0};

        // Arrays magnatitude must be equal to the last of
        // the current SlaValidationStatereverse index numbers.
        int[] revOrder = {2,0,1};

        // Ranks the codes as 2 to 0, 0 to 1 and 1 to 2; the higher rank wins, and revOrder maps
        // the rank back to its code. Current 2 with severity 0 gives ranks 0 and 1, so the result
        // is 1, which maps back to code 0. Codes must be 0 to 2 to stay inside the arrays.
        int cOs = order[currentOverallState];
        int sVsC = order[slaValidationStateCode];
        System.out.println("origState:="+cOs);
        int result = (cOs > sVsC)? cOs: sVsC;
        System.out.println("newState:="+result);
        return revOrder[result];
    }

    /**
     * Codes outside 0 to 2 leave the root icon as it was.
     */
    private void setRootNodeIcon(int rootNodeState) {
        if(rootNodeState == 0) {
          root.setIcon(CTIcon.getIcon("icon.warning"));
        } else if(rootNodeState == 1) {
          root.setIcon(CTIcon.getIcon("icon.critical"));
        } else if(rootNodeState == 2) {
          root.setIcon(CTIcon.getIcon("icon.clear"));
        }
    }
}
