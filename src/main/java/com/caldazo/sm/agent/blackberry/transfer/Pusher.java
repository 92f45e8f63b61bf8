package com.caldazo.sm.agent.blackberry.transfer;

/**
 * Transfers closed CSV files to the remote directory of a server. A file is removed locally once
 * it has been transferred, so a file that failed goes again with the next push.
 */
public interface Pusher {

    /**
     * @param files paths of the local files to transfer
     * @throws Exception if the server cannot be reached or a transfer fails
     */
    public void push(String[] files) throws Exception;
}
