package com.caldazo.sm.mediation.agent.shared.ftp;

/**
 * Parameters for SFTP transfer
 * 
 */
public class SFTPAgentTransferParams extends FTPAgentTransferParams {

}
