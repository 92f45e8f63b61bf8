/*
 * Colours formula text in an editable pane as it is typed. Each insert or removal schedules one
 * styling pass on the event queue. That pass resets all text to the plain foreground, then colours
 * each token the marker returns according to its kind. Nothing is highlighted until a marker is
 * set, and setting one starts a pass. The pending flag folds all edits made before the queued pass
 * runs into that one pass.
 */
package com.caldazo.gui.editor;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A text pane highlighting its text with a token marker as it changes.
 */
public class CTSyntaxTextArea extends JTextPane {

  private FormulaTokenMarker marker = null;
  /**
   * True from the moment a pass is queued until it starts, so a burst of edits queues only one
   * pass.
   */
  private boolean pending = false;

  public CTSyntaxTextArea() {
    super();
    setFont(new Font("Monospaced", Font.PLAIN, 12));
    getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        rehighlight();
      }
      public void removeUpdate(DocumentEvent e) {
        rehighlight();
      }
      // The attribute changes that highlight makes fire this event, so reacting to it here would
      // queue passes without end.
      public void changedUpdate(DocumentEvent e) {
      }
    });
  }

  public void setTokenMarker(FormulaTokenMarker marker) {
    this.marker = marker;
    rehighlight();
  }

  private void rehighlight() {
    if (marker == null || pending)
      return;
    pending = true;
    // styles cannot change inside the document's notification
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Cleared before highlighting, so edits that arrive while or after this pass runs queue a
        // fresh one.
        pending = false;
        highlight();
      }
    });
  }

  private void highlight() {
    StyledDocument doc = getStyledDocument();
    String text;
    try {
      text = doc.getText(0, doc.getLength());
    }
    catch (BadLocationException e) {
      return;
    }
    SimpleAttributeSet plain = new SimpleAttributeSet();
    StyleConstants.setForeground(plain, getForeground());
    // Replacing the attributes strips the old colours and bold, so text that is no longer a number
    // or function loses its old style.
    doc.setCharacterAttributes(0, text.length(), plain, true);
    for (Iterator it = marker.markTokens(text).iterator(); it.hasNext();) {
      FormulaTokenMarker.Token t = (FormulaTokenMarker.Token) it.next();
      SimpleAttributeSet a = new SimpleAttributeSet();
      switch (t.kind) {
        case FormulaTokenMarker.NUMBER:
          StyleConstants.setForeground(a, new Color(0, 128, 0));
          break;
        case FormulaTokenMarker.FUNCTION:
          StyleConstants.setForeground(a, new Color(128, 0, 128));
          StyleConstants.setBold(a, true);
          break;
        case FormulaTokenMarker.IDENTIFIER:
          StyleConstants.setForeground(a, Color.blue.darker());
          break;
        case FormulaTokenMarker.OPERATOR:
        case FormulaTokenMarker.PARENTHESIS:
          StyleConstants.setForeground(a, Color.red.darker());
          break;
        // PLAIN tokens and any unknown kind keep the plain style set above.
        default:
          continue;
      }
      // Merges the token style onto the plain base instead of replacing it.
      doc.setCharacterAttributes(t.offset, t.length, a, false);
    }
  }
}
