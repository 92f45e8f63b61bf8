package com.caldazo.gui.dialog;

import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTButtonHelper;
import com.caldazo.gui.control.CTComboBox;
import com.caldazo.gui.control.CTList;
import com.caldazo.gui.control.CTProgressStatusBar;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.search.CTStringMatching;
import com.caldazo.gui.form.CTCommandGroupPanel;
import com.caldazo.gui.form.CTCommandPanel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A dialog to pick one item of a list. Items can be narrowed to a group (see {@link Grouping})
 * and found by typing (see {@link CTStringMatching}).
 */
public class CTListDialog extends CTDialog {

  /**
   * Splits the items of the list into groups.
   */
  public interface Grouping {

    /**
     * @return the groups, in the order shown
     */
    List getGroups();

    /**
     * @return whether the item belongs to the group
     */
    boolean inGroup(Object group, Object item);
  }

  /**
   * A sentinel for "all groups", compared by identity, so no group or item can stand for it. Its
   * toString gives the label shown in the box.
   */
  private static final Object ALL = new Object() {
    public String toString() {
      return "All";
    }
  };

  /** Whether the dialog was closed with OK. */
  protected boolean result = false;

  private final DefaultListModel model = new DefaultListModel();
  private final CTList list = new CTList(model);
  private final CTComboBox groups = new CTComboBox();
  private final CTTextField search = new CTTextField(15);
  private final CTProgressStatusBar status = new CTProgressStatusBar();
  private final CTPanel top = new CTPanel(new BorderLayout(6, 0));
  /**
   * Never null: initialize turns null into an empty array.
   */
  private Object[] items = new Object[0];
  private Grouping grouping = null;
  private CTStringMatching matching = null;

  public CTListDialog(Frame owner, boolean modal) {
    this(owner, modal, true);
  }

  /**
   * @param owner the owner
   * @param modal whether the dialog is modal
   * @param searchable whether the search field is shown
   */
  public CTListDialog(Frame owner, boolean modal, boolean searchable) {
    super(owner, modal);
    build(searchable);
  }

  public CTListDialog(Dialog owner, boolean modal) {
    super(owner, modal);
    build(true);
  }

  /**
   * Creates a modal list dialog owned by the window of a component.
   */
  public static CTListDialog createInstance(Component c) {
    Window w = windowOf(c);
    if (w instanceof Dialog)
      return new CTListDialog((Dialog) w, true);
    return new CTListDialog((Frame) (w instanceof Frame ? w : null), true);
  }

  private void build(boolean searchable) {
    CTPanel main = new CTPanel(new BorderLayout(0, 6));
    main.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
    // Hidden until setGrouping supplies groups.
    groups.setVisible(false);
    top.add(groups, BorderLayout.WEST);
    search.setVisible(searchable);
    top.add(search, BorderLayout.CENTER);
    main.add(top, BorderLayout.NORTH);
    main.add(new CTScrollPane(list), BorderLayout.CENTER);
    getContentPane().add(main, BorderLayout.CENTER);

    CTButton ok = CTButtonHelper.createButton("ok");
    CTButton cancel = CTButtonHelper.createButton("cancel");
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // OK with nothing selected closes the dialog as if cancelled.
        result = list.getSelectedValue() != null;
        closeDialog();
      }
    });
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        result = false;
        closeDialog();
      }
    });
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A double click accepts only when it has left an item selected.
        if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
          result = true;
          closeDialog();
        }
      }
    });
    // Besides user choices, this also fires while fillGroups rebuilds the box, so the list is
    // refilled with the items as they stand.
    groups.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fill();
      }
    });
    // Every edit of the text, including removals, searches again from the first shown item.
    search.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        find();
      }
      public void removeUpdate(DocumentEvent e) {
        find();
      }
      public void changedUpdate(DocumentEvent e) {
        find();
      }
    });
    CTCommandPanel commands = new CTCommandPanel();
    CTCommandGroupPanel group = new CTCommandGroupPanel();
    group.addItem(ok);
    group.addSeparator();
    group.addItem(cancel);
    // Indices 0 and 2 are the two buttons. Index 1 is the separator.
    group.makeSameSize(new int[] {0, 2});
    commands.add(group);
    CTPanel bottom = new CTPanel(new BorderLayout());
    bottom.add(commands, BorderLayout.CENTER);
    bottom.add(status, BorderLayout.SOUTH);
    getContentPane().add(bottom, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(ok);
    // A fixed starting size. The dialog is not packed, so long items scroll.
    setSize(400, 350);
  }

  public void setSelectionMode(int mode) {
    list.setSelectionMode(mode);
  }

  public void setCellRenderer(ListCellRenderer renderer) {
    list.setCellRenderer(renderer);
  }

  /**
   * Sets how typed text finds an item.
   */
  public void setStringMatching(CTStringMatching matching) {
    this.matching = matching;
  }

  /**
   * Sets the groups offered above the list.
   */
  public void setGrouping(Grouping grouping) {
    this.grouping = grouping;
    fillGroups();
  }

  /**
   * Sets the items of the list.
   */
  public void initialize(Object[] items) {
    // Null is taken as an empty list.
    this.items = items == null ? new Object[0] : items;
    // The groups are rebuilt before the list is filled, so fill sees the current group.
    fillGroups();
    fill();
  }

  public void setStatus(String text) {
    status.setText(text);
  }

  public void startProgress() {
    status.startProgress();
  }

  public void stopProgress() {
    status.stopProgress();
  }

  /**
   * @return the selected item, or null
   */
  public Object selectedResult() {
    return list.getSelectedValue();
  }

  /**
   * Shows the items and waits for a choice.
   *
   * @param title the title
   * @param items the items
   * @return the chosen item, or null if the dialog was cancelled
   */
  public Object select(String title, Iterator items) {
    return select(title, items, null);
  }

  /**
   * Shows the items, the given one selected, and waits for a choice.
   */
  public Object select(String title, Iterator items, Object selection) {
    // The iterator is used up here. The items are copied so they can be refilled when the group
    // changes.
    List all = new ArrayList();
    while (items.hasNext())
      all.add(items.next());
    setTitle(title);
    initialize(all.toArray());
    if (selection != null) {
      // The selection is matched by equals among the shown items and scrolled into view. An item
      // not shown leaves nothing selected.
      list.setSelectedValue(selection, true);
    }
    // Reset so an earlier OK on this dialog does not carry over.
    result = false;
    // Forced modal so setVisible blocks until the dialog closes, whatever flag it was built with.
    setModal(true);
    setVisible(true);
    // The selection is still held by the list after the dialog is disposed.
    return result ? list.getSelectedValue() : null;
  }

  private void fillGroups() {
    if (grouping == null)
      return;
    // The chosen group is restored after the rebuild if it is still offered. Otherwise "All",
    // added first, stays selected.
    Object selected = groups.getSelectedItem();
    groups.removeAllItems();
    groups.addItem(ALL);
    for (Iterator it = grouping.getGroups().iterator(); it.hasNext();)
      groups.addItem(it.next());
    if (selected != null)
      groups.setSelectedItem(selected);
    // The box is shown only once a grouping exists.
    groups.setVisible(true);
  }

  private void fill() {
    Object group = groups.getSelectedItem();
    model.clear();
    for (int i = 0; i < items.length; i++)
      if (grouping == null || group == null || group == ALL || grouping.inGroup(group, items[i]))
        model.addElement(items[i]);
  }

  /**
   * Selects and scrolls to the first shown item that matches. With no match, the selection is left
   * as it was.
   */
  private void find() {
    String text = search.getText();
    for (int i = 0; i < model.getSize(); i++) {
      Object item = model.getElementAt(i);
      // A custom matching gets the raw text. The default is a case-insensitive prefix match on
      // toString with the typed text trimmed, so " Ab" selects "abc". Blank text matches nothing.
      boolean match = matching != null ? matching.isMatching(item, text)
          : text.trim().length() > 0 && String.valueOf(item).toLowerCase().startsWith(text.trim().toLowerCase());
      if (match) {
        list.setSelectedIndex(i);
        list.ensureIndexIsVisible(i);
        return;
      }
    }
  }
}
