/*
 * Text model for the contract name field. After every insertion or removal it passes the whole
 * current text to the dialog's validate, so the OK button follows each keystroke and each setText
 * call.
 */
package com.caldazo.sm.gui.monitor.wizard;

import com.caldazo.gui.control.text.CTSizeDocument;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class ContractNameDocument extends CTSizeDocument {

  private static final long serialVersionUID = 4050761585411045684L;
  
  private MonitorContractDialog dialog = null;

  public ContractNameDocument(MonitorContractDialog dlg) {
    super();
    dialog = dlg;
  }

  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    super.insertString(offs, str, a);
    dialog.validate(getText(0,getLength()));
  }

  public void remove(int offs, int len) throws BadLocationException {
    super.remove(offs, len);
    dialog.validate(getText(0,getLength()));
  }

}
