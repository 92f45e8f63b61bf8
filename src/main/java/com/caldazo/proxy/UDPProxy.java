package com.caldazo.proxy;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Relaie les datagrammes UDP entre plusieurs ports locaux. Tout
 * datagramme recu sur le premier port est renvoyé vers tous les autres ports.
 *
 */
public final class UDPProxy {
	private int[] ports = null;
	private DatagramSocket[] socks = null;
	

	/**
	 * Needs at least two ports, one to listen on and one or more to forward to.
	 */
	public static void main(String[] args) {
		if (args.length < 2) {
			log("ERROR: Invalid Command Line");
			return;
		}
		UDPProxy proxy = new UDPProxy(args);
		//  Start the proxy
		while (true) {
			// start only returns after a failure, so the loop reopens all sockets after a
			// three-second pause until interrupted.
			proxy.start();
			
			//  Delay for re lancement
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException ex) {
				break;
			}
		}
	}


	private static void log(String message) {
		System.err.println(message);
	}


	private static void log(Throwable t) {
		t.printStackTrace(System.err);
	}
	
	/**
	 * Constructeur du proxy. Chaque element du tableau est un port.
	 * 
	 * 
	 * @param _ports
	 */
	public UDPProxy(String [] _ports) {
		super();
		
		this.ports = new int[_ports.length];
		this.socks = new DatagramSocket[_ports.length];
		
		try {
			// Each argument is parsed as an int port number; a non-numeric value is refused with an
			// Error.
			for (int i=0; i<_ports.length; i++)
				ports[i] = Integer.parseInt(_ports[i]);
		} catch (NumberFormatException ex) {
			throw new Error ("Invalid configuration: specified ports are invalid");
		}
	}
	
	/**
	 * Demarrage du service proxy.
	 * 
	 *
	 */
	public void start () {

		 //  Initialise
		InetAddress localhost = null;
		try {
			localhost = InetAddress.getByName("localhost");
		} catch (UnknownHostException ex) {
			log(ex);
			return;
		}
		
		try {
			//  Ouverture de port.
			socks[0] = new DatagramSocket(ports[0]);
			
			//  Ouverture des ports dups (aucun n'a besoin d'être spécifié).
			for (int i=1; i<ports.length; i++) {
				// Forwarding sockets use ephemeral local ports and are connected to the target, so
				// send must address exactly that target.
				socks[i] = new DatagramSocket();
				socks[i].connect(localhost, ports[i]);
			}
				
			//  Declaration du tampon d'entrée
			final int descrSize = 65536;
			// 65536 bytes covers the largest possible UDP payload, so no datagram is truncated.
			final byte b[] = new byte[descrSize]; // assume maximum
			final DatagramPacket p = new DatagramPacket(b, b.length);

			//  Boucle de lecture de datagrammes et rediffusion.
			while (true) {
				// receive shrinks the packet length to the datagram size, which is the length
				// forwarded below.
				socks[0].receive(p);
				
				//  Maintenant, le datagramme est redirigé sur chaque port
				//  supplementaire.
				for (int i=1; i<ports.length; i++) {
					p.setAddress(localhost);
					p.setPort(ports[i]);
					socks[i].send(p);
				}
			}
		} catch (SocketException ex) {
			log(ex);
		} catch (IOException ex) {
			log(ex);
		} finally {
			// Closes every opened socket so the next start can bind the first port again.
			for (int i=0; i<ports.length; i++) {
				if (socks[i] != null) {
					socks[i].close();
					socks[i] = null;
				}
			}
		}
	}
	

}
