package com.caldazo.snmp.tools.console;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public final class TrapSend {
	
	public static void main(String[] args) {
	      int port = 162;
	      String community = "public";
	      String host = "127.0.0.1";
	      String value = System.getProperty("snmp.port");
	      if (value != null)
	      {
	        try
	        {
	          // A non-numeric port is ignored, keeping 162.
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
	      value = System.getProperty("snmp.host");
	      if (value != null)
	      {
	        try
	        {
	          host = value;
	        }
	        catch (Exception ignore)
	        {
	        }
	      }

	      try {
	      Snmp snmp = null;
	      String address = "udp:"+host+"/"+port;
	      Address targetAddress = GenericAddress.parse(address);
	      CommunityTarget target = new CommunityTarget();
	      target.setCommunity(new OctetString(community));
	      target.setAddress(targetAddress);
	      target.setRetries(2);
	      target.setTimeout(1500);
	      target.setVersion(SnmpConstants.version1);
	      // No local address is given, so the sending side uses an unspecified local port.
	      TransportMapping transport = new DefaultUdpTransportMapping();

	      // Build the PDU
	      snmp = new Snmp(transport);
	      PDUv1 pdu = new PDUv1();
	      pdu.setType(PDU.V1TRAP);
	      pdu.setGenericTrap(1);
	      pdu.setSpecificTrap(801);
          pdu.setEnterprise(new OID("1.2.826.1.1336"));
          
	      OID varOid = new OID("1.3.6.1.4.1.24.0");
	      System.err.println("OID " + varOid);
	      pdu.add(new VariableBinding(varOid, new Integer32(2)));

	      varOid = new OID("1.3.6.1.4.1.24.12.10.22.64");
	      System.err.println("OID " + varOid);
	      pdu.add(new VariableBinding(varOid, new OctetString("Test")));
	      
	      
	      // Prints whatever response event arrives; cancelling first removes the pending request
	      // from the session.
	      ResponseListener listener = (ResponseListener) new ResponseListener()
	      {
	      /** This method will be called asynchronously. */
	      public void onResponse(ResponseEvent event)
	      {
	          // Always cancel async request when response has been received.
	          ((Snmp)event.getSource()).cancel(event.getRequest(), this);
	          System.out.println("Received response PDU is: "+event.getResponse());

	      }
	      };
	      
	      
	      // Sends asynchronously with a null user handle; any result arrives in the listener
	      // above.
	      snmp.send(pdu, target, null, listener);
	      } catch (Exception e) { e.printStackTrace(System.err); }
	}
}
