package com.caldazo.gui.service.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.gui.dialog.CTDialog;
import com.caldazo.gui.service.GenericService;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The service connection dialog (as the monitor connects its services) shows each service's state
 * while it connects to its server: it closes by itself when all are up, and stays open naming the
 * one whose server is down until the user closes it. Needs a display (Xvfb): skipped when headless.
 */
public class ServiceStatusProviderTest {

  /**
   * The services are instantiated from their classes, so they can only learn the ports through
   * these static fields.
   */
  static int livePort;
  static int deadPort;

  /** The client of a server on {@link #livePort}. */
  public static class LiveServerService extends GenericService {
    private boolean active = false;

    /**
     * The result of the reachability check is stored, and that is what isActive later reports.
     */
    public boolean activate() {
      return active = reachable(livePort);
    }

    public boolean isActive() {
      return active;
    }
  }

  /** The client of a server on {@link #deadPort}, which is down. */
  public static class DeadServerService extends LiveServerService {
    /**
     * active is never set here, so isActive stays false for this service.
     */
    public boolean activate() {
      return reachable(deadPort);
    }
  }

  /**
   * True only if a connection opens on the loopback address. A refused connection, or any other
   * IOException, gives false. The socket is closed straight away.
   */
  static boolean reachable(int port) {
    try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
      return true;
    }
    catch (IOException e) {
      return false;
    }
  }

  @Test(timeout = 60000)
  public void showsTheServersStatus() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    // The live server binds port 0 to get a free ephemeral port and stays open for the whole test.
    // The dead port is bound and then closed, so nothing listens on it.
    try (ServerSocket live = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
      ServerSocket dead = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
      dead.close();
      livePort = live.getLocalPort();
      deadPort = dead.getLocalPort();

      // all up: the dialog closes by itself
      assertTrue(new ServiceStatusProvider(null).loadServices(new Class[] {LiveServerService.class}));
      // Once loadServices returns true, no status dialog may be left showing.
      assertEquals(null, showingDialog());

      // one down: the dialog stays, showing each state
      Future<Boolean> result = Executors.newSingleThreadExecutor().submit(new Callable<Boolean>() {
        public Boolean call() {
          return new ServiceStatusProvider(null).loadServices(new Class[] {LiveServerService.class, DeadServerService.class});
        }
      });
      CTDialog dialog = null;
      AbstractButton close = null;
      // Polls up to 100 times at 100 ms, about 10 seconds, until a Close button exists and is
      // enabled.
      for (int i = 0; i < 100 && (close == null || !close.isEnabled()); i++) {
        Thread.sleep(100);
        dialog = showingDialog();
        close = dialog == null ? null : (AbstractButton) find(dialog.getContentPane(), "Close");
      }
      assertNotNull(close);
      assertTrue(close.isEnabled());
      assertFalse(result.isDone());
      JTable table = (JTable) find(dialog.getContentPane(), JTable.class);
      // Services are listed by class name without the package, so nested classes keep their $
      // separator.
      assertEquals("ServiceStatusProviderTest$LiveServerService", table.getValueAt(0, 0));
      assertEquals("active", table.getValueAt(0, 1));
      assertEquals("ServiceStatusProviderTest$DeadServerService", table.getValueAt(1, 0));
      assertEquals("failed", table.getValueAt(1, 1));
      final AbstractButton button = close;
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          button.doClick();
        }
      });
      // Closing the dialog unblocks loadServices, which then reports false because one service
      // failed.
      assertFalse(result.get(10, TimeUnit.SECONDS));
      assertFalse(dialog.isShowing());
    }
  }

  /**
   * Returns the first showing CTDialog among all windows, or null if there is none.
   */
  private static CTDialog showingDialog() {
    for (Window w : Window.getWindows())
      if (w instanceof CTDialog && w.isShowing())
        return (CTDialog) w;
    return null;
  }

  /** @param type a class, or the text of a button */
  private static Component find(Container c, Object type) {
    for (Component child : c.getComponents()) {
      // A Class argument matches any instance of that class. Any other argument is compared with a
      // button's text.
      if (type instanceof Class ? ((Class) type).isInstance(child)
          : child instanceof AbstractButton && type.equals(((AbstractButton) child).getText()))
        return child;
      if (child instanceof Container) {
        Component found = find((Container) child, type);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}
