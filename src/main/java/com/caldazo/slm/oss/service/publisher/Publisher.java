package com.caldazo.slm.oss.service.publisher;

import com.caldazo.config.ConfigurationException;
import com.caldazo.lang.CTException;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.oss.service.common.Agent;
import com.caldazo.slm.oss.service.exception.AgentException;

import java.io.IOException;

/**
 * Publisher interface.
 * 
 */
public interface Publisher
                extends Agent, Comparable
{

    /**
     * Publish SEN.
     * @param s SEN
     */
    public void publish(SEN s);

    /**
     * Pause.
     */
    public void pause();
    
    /**
     * Resume.
     * @throws ConfigurationException
     * @throws AgentException
     * @throws CTException
     */
    public void resume() throws ConfigurationException, AgentException, CTException;

    /**
     * Re-start.
     * @throws ConfigurationException 
     * @throws AgentException 
     * @throws CTException 
     * @throws IOException 
     */
    void reStart() throws AgentException,
                     ConfigurationException,
                     CTException,
                     IOException;

}
