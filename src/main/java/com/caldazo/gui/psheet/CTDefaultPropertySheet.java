/*
 * Shows the given pages as tabs above a right-aligned row of OK, Apply and Cancel buttons of equal
 * size. Each button calls fire with its own code. Fire copies the listener list under the sheet's
 * lock, then tells every listener outside the lock. Listeners may be added or removed from any
 * thread.
 */
package com.caldazo.gui.psheet;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTTabbedPane;
import com.caldazo.gui.psheet.event.CTPropertySheetListener;
import com.caldazo.gui.psheet.spi.CTPropertyPagePanel;
import com.caldazo.gui.psheet.spi.CTPropertySheet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;

/**
 * A property sheet: each page in a tab, then OK, Apply and Cancel, which tell the listeners.
 */
public class CTDefaultPropertySheet extends CTPanel implements CTPropertySheet {

  /**
   * The array passed in is kept as is and handed back unchanged by getPropertyPages.
   */
  private final CTPropertyPagePanel[] pages;
  /**
   * Guarded by this object's lock, in add, remove and the copy made in fire.
   */
  private final List listeners = new ArrayList();

  public CTDefaultPropertySheet(CTPropertyPagePanel[] pages) {
    super(new BorderLayout());
    this.pages = pages;
    CTTabbedPane tabs = new CTTabbedPane();
    // Tabs follow the array order, each titled by its page.
    for (int i = 0; i < pages.length; i++)
      tabs.addTab(pages[i].getTitle(), pages[i]);
    CTPanel center = new CTPanel(new BorderLayout());
    center.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
    center.add(tabs, BorderLayout.CENTER);
    add(center, BorderLayout.CENTER);

    CTButton ok = CTButtonHelper.createButton("ok");
    CTButton apply = CTButtonHelper.createButton("apply");
    CTButton cancel = CTButtonHelper.createButton("cancel");
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The codes are 0 for OK, 1 for Apply and 2 for Cancel, and fire maps them back to
        // listener methods.
        fire(0);
      }
    });
    apply.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fire(1);
      }
    });
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fire(2);
      }
    });
    CTCommandPanel commands = new CTCommandPanel();
    CTCommandGroupPanel group = new CTCommandGroupPanel();
    group.addItem(ok);
    group.addSeparator();
    group.addItem(apply);
    group.addSeparator();
    group.addItem(cancel);
    // Indexes 0, 2 and 4 are the buttons, because the separators occupy positions 1 and 3.
    group.makeSameSize(new int[] {0, 2, 4});
    commands.add(group);
    add(commands, BorderLayout.SOUTH);
  }

  public Component getPropertySheetView() {
    return this;
  }

  public CTPropertyPagePanel[] getPropertyPages() {
    return pages;
  }

  public synchronized void addPropertySheetListener(CTPropertySheetListener listener) {
    listeners.add(listener);
  }

  public synchronized void removePropertySheetListener(CTPropertySheetListener listener) {
    listeners.remove(listener);
  }

  private void fire(int what) {
    List l;
    synchronized (this) {
      // Listeners get a copy, so they can add or remove listeners while being told without
      // disturbing this loop, and the lock is not held while they run.
      l = new ArrayList(listeners);
    }
    for (Iterator it = l.iterator(); it.hasNext();) {
      CTPropertySheetListener listener = (CTPropertySheetListener) it.next();
      // Any code other than 0 or 1 is treated as Cancel.
      if (what == 0)
        listener.propertySheetOK(this);
      else if (what == 1)
        listener.propertySheetApply(this);
      else
        listener.propertySheetCancel(this);
    }
  }
}
