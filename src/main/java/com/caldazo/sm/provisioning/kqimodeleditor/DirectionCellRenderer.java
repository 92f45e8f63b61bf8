/*
 * Renders KqiOperatorTypes values in a list or combo box as a phrase comparing the value to the
 * objective. The superclass first applies colours, selection and default text, and this class then
 * overwrites only the label text.
 */
package com.caldazo.sm.provisioning.kqimodeleditor;

import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A renderer that displays a direction in the combo box.
 */
public class DirectionCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        Component comp =
          super.getListCellRendererComponent(list, value, index,isSelected, cellHasFocus);
        // DefaultListCellRenderer is a JLabel and returns itself, so this cast holds.
        JLabel theLabel = (JLabel) comp;

        // Non-operator values, and operators other than the five below, keep the text the
        // superclass derived from toString.
        if (value instanceof KqiOperatorTypes){
          KqiOperatorTypes op = (KqiOperatorTypes) value;

          if (op.equals(KqiOperatorTypes.GREATER))
          {
            // For example, GREATER shows " Value > objective", with the leading space kept in the
            // text.
            theLabel.setText(" Value > objective");
          }
          else if (op.equals(KqiOperatorTypes.GREATER_EQUALS))
          {
            theLabel.setText(" Value >= objective");
          }
          else if (op.equals(KqiOperatorTypes.EQUALS))
          {
            theLabel.setText(" Value = objective");
          }
          else if (op.equals(KqiOperatorTypes.LOWER))
          {
            theLabel.setText(" Value < objective");
          }
          else if (op.equals(KqiOperatorTypes.LOWER_EQUALS))
          {
            theLabel.setText(" Value <= objective");
          }

        }

        return comp;
    }
}
