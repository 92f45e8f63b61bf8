package com.caldazo.gui.dialog;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.UIManager;

/**
 * A modal dialog asking a yes/no question.
 */
public class CTChoiceDialog extends CTDialog {

  private final CTLabel question = new CTLabel();
  /**
   * Reset by each ask. It stays false if the dialog is closed by Escape or the close button.
   */
  private boolean answer = false;
  private final CTButton yes = CTButtonHelper.createButton("yes");
  private final CTButton no = CTButtonHelper.createButton("no");

  public CTChoiceDialog(Frame owner) {
    super(owner, true);
    build();
  }

  public CTChoiceDialog(Dialog owner) {
    super(owner, true);
    build();
  }

  /**
   * Creates a choice dialog owned by the window of a component.
   */
  public static CTChoiceDialog createInstance(Component c) {
    Window w = windowOf(c);
    if (w instanceof Dialog)
      return new CTChoiceDialog((Dialog) w);
    // A window that is neither a Dialog nor a Frame gives a dialog without owner.
    return new CTChoiceDialog((Frame) (w instanceof Frame ? w : null));
  }

  private void build() {
    CTPanel center = new CTPanel(new BorderLayout(10, 10));
    center.setBorder(BorderFactory.createEmptyBorder(12, 12, 4, 12));
    center.add(new CTLabel(UIManager.getIcon("OptionPane.questionIcon")), BorderLayout.WEST);
    center.add(question, BorderLayout.CENTER);
    getContentPane().add(center, BorderLayout.CENTER);

    yes.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        answer = true;
        closeDialog();
      }
    });
    no.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        answer = false;
        closeDialog();
      }
    });
    CTCommandPanel commands = new CTCommandPanel();
    CTCommandGroupPanel group = new CTCommandGroupPanel();
    group.addItem(yes);
    group.addSeparator();
    group.addItem(no);
    // Indices 0 and 2 are the two buttons. Index 1 is the separator.
    group.makeSameSize(new int[] {0, 2});
    commands.add(group);
    getContentPane().add(commands, BorderLayout.SOUTH);
    // Enter answers yes.
    getRootPane().setDefaultButton(yes);
  }

  /**
   * Asks for a confirmation with OK and Cancel.
   *
   * @return true for OK; false for cancel or a closed dialog
   */
  public boolean askOkCancel(String title, String message) {
    // The new labels stay on this instance, so a later askYesNo also shows OK and Cancel.
    yes.setText(CTButtonHelper.createButton("ok").getText());
    no.setText(CTButtonHelper.createButton("cancel").getText());
    return askYesNo(title, message);
  }

  /**
   * Asks the question and waits for the answer.
   *
   * @param title the title
   * @param message the question
   * @return true for yes; false for no or a closed dialog
   */
  public boolean askYesNo(String title, String message) {
    answer = false;
    setTitle(title);
    // "&" is escaped first so the entities added for "<" are not escaped again. This keeps the
    // text from being read as markup and turns newlines into line breaks. For example, "a<b\nc"
    // becomes "<html>a&lt;b<br>c</html>".
    question.setText(message == null ? "" : "<html>" + message.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>");
    pack();
    center();
    // Blocks, since the dialog is modal, until a button or closeDialog hides it.
    setVisible(true);
    return answer;
  }
}
