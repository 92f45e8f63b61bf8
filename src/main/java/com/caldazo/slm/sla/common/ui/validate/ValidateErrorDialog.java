/*
 * Builds a modal error dialog from localized strings. The given names are joined with ", " and put
 * into the start message through MessageFormat, and the end message is then appended. With a null
 * or empty list only the end message is used. The constructor shows the message itself, so
 * creating the instance is enough.
 */
package com.caldazo.slm.sla.common.ui.validate;

import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.util.CTUILocalResource;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

public class ValidateErrorDialog extends CTMessageDialog  {

    private final String title;
    private final String messageStart;
    private final String messageEnd;
    private final String message;

    public ValidateErrorDialog(Frame parent,  List names) {

        super(parent, true);
        CTUILocalResource bundle = ValidateBundle.getUILocalResource();
        title = bundle.loadString("validate.dialog.error.title");
        messageStart = bundle.loadString("validate.dialog.error.message.start");
        messageEnd = bundle.loadString("validate.dialog.error.message.end");

        if (names != null && names.size() != 0) {
            StringBuffer sb = new StringBuffer();
            Iterator iter = names.iterator();
            while (iter.hasNext()) {
                sb.append(iter.next());
                if (iter.hasNext()) {
                   sb.append(", ");
                }
            }
            // The joined names become argument 0 of the pattern; for names A and B that argument
            // is "A, B".
            String start = MessageFormat.format(messageStart,  new String[]{sb.toString()});
            message = start + " " + messageEnd;
        } else {
            message = messageEnd;
        }

        initComponent();
    }

    private void initComponent() {
        super.getContentPane().remove(getLogoPanel());
        showErrorMessage(title, message);
    }
}
