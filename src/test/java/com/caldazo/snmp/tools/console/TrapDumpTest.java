/*
 * Runs TrapDump on a daemon thread with System.out captured, sends one trap with TrapSend, and
 * checks the printed trap fields.
 */
package com.caldazo.snmp.tools.console;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramSocket;

import org.junit.Test;

/**
 * TrapSend sends a v1 trap that TrapDump receives and prints with the OID names of the
 * translation file.
 */
public class TrapDumpTest
{
  @Test
  public void dumpPrintsSentTrap() throws Exception
  {
    // Binding port 0 gets a free UDP port from the system; the socket is closed so TrapDump can
    // bind that port.
    DatagramSocket free = new DatagramSocket(0);
    String port = String.valueOf(free.getLocalPort());
    free.close();
    System.setProperty("snmp.port", port);
    System.setProperty("snmp.host", "127.0.0.1");
    System.setProperty("snmp.translate", "src/test/resources/snmp/oids.properties");

    PrintStream out = System.out;
    ByteArrayOutputStream dump = new ByteArrayOutputStream();
    System.setOut(new PrintStream(dump, true));
    try {
      Thread dumper = new Thread(new Runnable() {
        public void run() {
          TrapDump.main(new String[0]);
        }
      });
      // A daemon thread does not keep the JVM alive, so the dumper, which is never joined, cannot
      // hold up the end of the run.
      dumper.setDaemon(true);
      dumper.start();
      // Gives the dumper a second to bind before the trap is sent.
      Thread.sleep(1000);
      TrapSend.main(new String[0]);
      // Waits up to 50 × 100 ms, five seconds, for the trap text to appear.
      for (int i = 0; i < 50 && !dump.toString().contains("trapText"); i++) {
        Thread.sleep(100);
      }
    } finally {
      // System.out is restored before the assertions, so their failure output is not captured.
      System.setOut(out);
    }
    String text = dump.toString();
    assertTrue(text, text.contains("specificTrap=801"));
    assertTrue(text, text.contains("trapSeverity=2"));
    assertTrue(text, text.contains("trapText.64=Test"));
  }
}
