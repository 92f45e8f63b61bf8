package com.caldazo.gui.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caldazo.gui.desktop.application.CTApplicationFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The desktop opens with the applications of a category file; the launcher button opens the
 * application's window, whose menu and tool bar then show; the window menu lists it; closing the
 * desktop destroys the application. Needs a display (Xvfb): skipped when headless.
 */
public class DesktopFrameTest {

  /**
   * The Robot is created inside the test, after the headless check, because constructing one
   * without a display throws.
   */
  private static Robot robot;

  @Test(timeout = 60000)
  public void desktopRunsAnApplication() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    // Each run gets a new, empty preferences directory.
    System.setProperty("com.caldazo.prefs.home", Files.createTempDirectory("prefs").toString());
    robot = new Robot();
    // the test resources are read by path, not from the classpath: the category file is put
    // where the desktop looks for it
    File category = new File(NotesApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    category = new File(category, "resources/gui/test/desktop/Testing.properties");
    category.getParentFile().mkdirs();
    Files.copy(new File("src/test/resources/resources/gui/test/desktop/Testing.properties").toPath(),
        category.toPath(), StandardCopyOption.REPLACE_EXISTING);
    final CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
    // Swing components are built on the event dispatch thread. invokeAndWait returns only once the
    // desktop is set up.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        toolkit.initDesktopToolkit(new String[] {"resources/gui/test/desktop/Testing"});
      }
    });
    // The robot waits until the event queue is empty so that the frame is showing before it is
    // checked.
    robot.waitForIdle();
    CTDesktopFrame desktop = toolkit.getDesktopFrame();
    assertTrue(desktop.isShowing());
    // the missing application is left out
    assertEquals(1, toolkit.getApplicationManager().getApplications().size());
    NotesApplication app = (NotesApplication) toolkit.getApplicationManager().lookupApplication(NotesApplication.class);

    // The desktop's own menu comes first and lists one launcher item for each loaded application.
    JMenu first = desktop.getJMenuBar().getMenu(0);
    assertEquals("Desktop", first.getText());
    assertEquals("Notes", first.getItem(0).getText());

    // a real click on the launcher button opens the application window
    AbstractButton launcher = find(desktop.getContentPane(), "Notes");
    // getLocationOnScreen throws unless the button is showing. The press and release go to the
    // button's centre, just as a real click would.
    Point p = launcher.getLocationOnScreen();
    robot.mouseMove(p.x + launcher.getWidth() / 2, p.y + launcher.getHeight() / 2);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    // Opening the window posts more events after the first idle point. The pause and second wait
    // let the internal frame open and be selected before it is read.
    robot.waitForIdle();
    Thread.sleep(300);
    robot.waitForIdle();
    CTApplicationFrame frame = app.frame;
    assertNotNull(frame);
    assertSame(frame, desktop.getDesktopPane().getSelectedFrame());
    // While the application's window is selected, the desktop shows that window's own menu bar.
    assertSame(frame.getDesktopMenuBar(), desktop.getJMenuBar());

    // the application's menu and tool bar add notes
    final JMenuBar bar = desktop.getJMenuBar();
    assertEquals("Notes", bar.getMenu(0).getText());
    // One note is added from the menu item and one from the tool bar button, giving two numbered
    // lines.
    click(bar.getMenu(0).getItem(0));
    click(find(frame.getDesktopToolBar(), "Add note"));
    assertEquals("note 1\nnote 2\n", app.notes.getText());

    // the window menu lists the window
    final JMenu window = bar.getMenu(2);
    assertEquals("Window", window.getText());
    // Selecting and then deselecting the Window menu on the event thread makes it fill its items
    // before they are read.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        window.setSelected(true);
        window.setSelected(false);
      }
    });
    assertEquals("Cascade", window.getItem(0).getText());
    assertEquals("Notes", window.getItem(2).getText());

    Rectangle r = desktop.getBounds();
    new File("target").mkdirs();
    // The screenshot is only saved to target for inspection; nothing asserts on it.
    ImageIO.write(robot.createScreenCapture(r), "png", new File("target/desktop.png"));

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // exit runs on the event thread. After it, the application must have been destroyed and
        // the frame disposed.
        toolkit.exit();
      }
    });
    robot.waitForIdle();
    assertTrue(app.destroyed);
    assertTrue(!desktop.isDisplayable());
  }

  /** A desktop none of whose applications loads (the user lacks every role) can still be left. */
  @Test(timeout = 60000)
  public void desktopWithoutApplicationsHasItsExit() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    // A frame built with no applications at all still has the Desktop menu, and Exit is its last
    // item.
    JMenu first = new CTDesktopFrame().getJMenuBar().getMenu(0);
    assertEquals("Desktop", first.getText());
    assertEquals("Exit", first.getItem(first.getItemCount() - 1).getText());
  }

  /**
   * doClick runs the button's actions on the event thread, and this method returns only after they
   * have finished.
   */
  private static void click(final AbstractButton button) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }

  /**
   * A depth-first search that returns the first button with exactly this text, in component order,
   * or null if there is none.
   */
  private static AbstractButton find(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
        return (AbstractButton) child;
      if (child instanceof Container) {
        AbstractButton b = find((Container) child, text);
        if (b != null)
          return b;
      }
    }
    return null;
  }
}
