/*
 * Runs a TCP server that sends each published event to every connected client as one line of text.
 * start binds a ServerSocket on the configured port and starts a thread that accepts connections
 * and adds them to a shared client list until shutdown. execute copies that list under its lock
 * and writes to each client in the copy, dropping any client whose write fails. shutdown clears
 * the running flag before closing the server socket, so the blocked accept ends without being
 * logged as an error.
 */
package com.caldazo.slm.oss.service.publisher.socketpublisher;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.oss.service.config.SocketConfiguration;
import com.caldazo.slm.oss.service.exception.AgentException;
import com.caldazo.slm.oss.service.publisher.GenericPublisher;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SocketPublisher extends GenericPublisher implements Runnable {

    /**
     * Shared between the accept thread and callers of execute, and every access synchronizes on
     * the list itself.
     */
    private final List clients;
    /**
     * Stays -1 until the constructor sets it from SocketConfiguration.
     */
    private int port = -1;
    private volatile boolean running = false;
    private ServerSocket serverSocket = null;
    
    public SocketPublisher() throws AgentException 
    {
        super("SocketPublisher");
        try
        {
            setPort(new SocketConfiguration().getPort());
        }
        catch (CTException e)
        {
            throw new AgentException(e);
        }
        clients = new ArrayList();
    }

    public void execute(SEN message)
    {
        List list;
        synchronized (clients)
        {
            // Copying under the lock lets forward and removeClient run without holding it, so a
            // removal during the loop cannot disturb the iteration.
            list = new ArrayList(clients);
        }
        // An empty list would send nothing anyway; the early return happens only when debug4
        // logging is on.
        if (list.size() == 0 && logger.isDebug4On())
        {
            logger.debug4(this+": no clients");
            return;
        }
        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            Socket client = (Socket) iter.next();
            forward(message, client);
        }
        
    }

    @Override
    public void shutdown()
    {
        // Cleared before the close, so the IOException that the close causes in the blocked accept
        // is not logged.
        running = false;
        try
        {
            serverSocket.close();
            logger.debug1(this+": shutdown: server closed");
        }
        catch (IOException e)
        {
            logger.error(e);
        }
        super.shutdown();
    }

    @Override
    public void start() throws AgentException, ConfigurationException, CTException
    {
        try
        {
            // The port is bound before the accept thread starts, so a port already in use makes
            // start fail with AgentException.
            serverSocket = new ServerSocket(port);
        }
        catch (IOException e)
        {
            throw new AgentException("Failed to start server on port: "+ port, e);
        }
        logger.debug1(this+": started on port "+port);
        super.start();
        // Set before the thread starts so that run does not leave its loop straight away.
        running = true;
        new Thread(this).start();
    }

    public void run()
    {
        while (running)
        {
            try
            {
                Socket client = serverSocket.accept();
                addClient(client);
            }
            catch (IOException e)
            {
                if (running)
                    logger.error(e);
            }
        }
        if (running)
        {
            try
            {
                reStart();
            }
            catch (AgentException e)
            {
                if (running)
                    logger.error(e);
            }
            catch (ConfigurationException e)
            {
                logger.error(e);
            }
            catch (CTException e)
            {
                logger.error(e);
            }
        }
        
    }
    
    private void addClient(Socket client)
    {
        synchronized (clients)
        {
            clients.add(client);
        }
        logger.debug3(this+": added client: " + client);
    }
    
    private String format(SEN message)
    {
        // one line of text per event
        return message + "\n";
    }

    private void forward(SEN message, Socket client)
    {
        OutputStream os = null;
        try
        {
            os = client.getOutputStream();
            // getBytes uses the platform default charset, and any write failure drops this client.
            os.write(format(message).getBytes());
        }
        catch (IOException e)
        {
            removeClient(client);
        }
    }

    private void removeClient(Socket client)
    {
        synchronized (clients)
        {
            clients.remove(client);
        }
        try
        {
            OutputStream os = client.getOutputStream();
            // Closing a socket's output stream also closes the socket itself.
            os.close();
        }
        catch (IOException e)
        {
            logger.error(e);
        }
        logger.debug3(this+": removed client: " + client.getLocalPort());
    }

    private void setPort(int port)
    {
        this.port = port;
    }
}
