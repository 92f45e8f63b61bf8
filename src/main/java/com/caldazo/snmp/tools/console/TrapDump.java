/*
 * Console tool that listens for SNMP traps on a UDP port and prints each one to standard output.
 * The private constructor reads the system properties snmp.port, snmp.community and snmp.translate
 * (defaults 162 and "public"), loads the optional translation file into the shared OidTranslator,
 * then opens an Snmp session with this object registered as its command responder. Received PDUs
 * arrive through processPdu on the session's transport thread and are printed as a summary line
 * followed by one tab-indented line per variable binding. main keeps the process alive by sleeping
 * in an endless loop.
 */
package com.caldazo.snmp.tools.console;

import com.caldazo.snmp.tools.OidTranslator;
import com.caldazo.snmp.tools.PduUtil;

import java.io.IOException;
import java.util.Vector;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public final class TrapDump implements CommandResponder 
{
    private final Snmp snmp;
  /**
   * Same shared instance PduUtil uses, so loading a file here also changes the names in the
   * summary line.
   */
  private final OidTranslator translator = OidTranslator.getOidTranslator();

  /**
   * Avoid instance from ouside.
   */
  private TrapDump() throws IOException
  {
      int port = 162;
      String community = "public";
      String value = System.getProperty("snmp.port");
      if (value != null)
      {
        try
        {
          // A non-numeric snmp.port is ignored and 162 stays.
          port = Integer.parseInt(value);
        }
        catch (Exception ignore)
        {
        }
      }
      value = System.getProperty("snmp.community");
      if (value != null)
      {
        try
        {
          community = value;
        }
        catch (Exception ignore)
        {
        }
      }
      value = System.getProperty("snmp.translate");
      if (value != null) {
          // Runs before the session opens so the first traps are already translated; a load that
          // fails leaves OIDs shown as numbers.
          translator.load(value);
      }
      // Called last, after every field processPdu relies on is set, because listening starts
      // inside and traps may arrive before the constructor returns.
      snmp = registerForTraps(port, community);
      System.err.println("INFO: Waiting for traps on " + port);
  }

  //--------------------------------------------
  //
  // CommandResponder interface implementation
  //
  //--------------------------------------------

      /**
   * This method will be called whenever a pdu is received on the given port
   * specified in the listen() method
   */
      public void processPdu(CommandResponderEvent evt)
      {
      final PDU pdu = evt.getPDU();
      
      // Summary comes from PduUtil, e.g. a v1 trap prints its type, request ID, timestamp,
      // enterprise and trap numbers.
      System.out.println(PduUtil.toString(pdu));
      
      final Vector vars = pdu.getVariableBindings();
      if (vars != null)
      {
        // Each binding prints as a tab, the translated OID, '=' and the value, e.g.
        // "\t1.3.6.1.4.1.24.0=2" when no name is mapped.
        for (int i=0; i<vars.size(); i++)
        {
          VariableBinding var = (VariableBinding) vars.get(i);
          System.out.print('\t');
          System.out.print(translator.translateOid(var.getOid().toString()));
          System.out.print('=');
          System.out.println(var.getVariable());
        }
      }
      // A blank line separates consecutive traps.
      System.out.println();
  }

  //--------------------------------------------
  //
  // Package API
  //
  //--------------------------------------------

  /**
   * Blocks current thread.
   */
  public void waitForTraps() throws InterruptedException
  {
    // Only pauses the calling thread for ten seconds; traps are handled on the transport's own
    // thread, so main loops on this call.
    Thread.sleep(10000);
  }

  /**
   * Closes snmp object.
   */
  public void shutdown()
  {
    try
    {
      snmp.close();
    }
    catch(IOException ignore)
    {
    }
  }

  //--------------------------------------------
  //
  // Internal
  //
  //--------------------------------------------

  /**
   * Opens a snmp object listening udp traversal.
   */
  private Snmp registerForTraps(int port, String communityString) throws IOException
  {
      Address targetAddress = GenericAddress.parse("udp:127.0.0.1/" + port);
      CommunityTarget target = new CommunityTarget();
      target.setCommunity(new OctetString(communityString));
      target.setAddress(targetAddress);
      target.setRetries(2);
      target.setTimeout(1500);
      target.setVersion(SnmpConstants.version1);
      // Binding the UDP transport to that address throws IOException if the port cannot be bound,
      // which main reports.
      TransportMapping transport = new DefaultUdpTransportMapping((UdpAddress) targetAddress);
      Snmp session = new Snmp(transport);
      session.addCommandResponder(this);
      // Without listen() no PDU would reach processPdu.
      session.listen();
      return session;
  }

  //--------------------------------------------
  //
  // Test cases
  //
  //--------------------------------------------

  /**
   * Utility application.
   */
  public static void main(String[] args)
  {
      TrapDump dump = null;
      try
      {
          dump = new TrapDump();
      }
      catch(IOException ex)
      {
          System.err.println("IOException " + ex.getMessage());
          ex.printStackTrace();
          // Ends the process with status 0 after reporting the failure.
          System.exit(0);
      }
      // The endless loop keeps the JVM alive while the session's thread delivers traps; an
      // interrupt ends the process with status -1.
      for(;;)
      {
          try
          {
              dump.waitForTraps();
          }
          catch(InterruptedException e)
          {
              System.exit(-1);
          }
      }
  }


}
