/*
 * Sends local files over FTP with one login per push call. It changes to the remote directory and
 * switches to binary mode, then uploads each file under its base name and deletes the local copy
 * once that upload returns.
 */
package com.caldazo.sm.agent.blackberry.transfer;

import com.caldazo.net.ftp.FTPException;
import com.caldazo.net.ftp.FTPSession;
import com.caldazo.net.ftp.TransferType;
import com.caldazo.sm.agent.blackberry.generic.BESLogger;

import java.io.File;

/**
 * Pushes files to an FTP server, one session per push.
 */
public class FTPPusher implements Pusher {

    private String host;
    private int port;
    private String user;
    private String password;
    private String remoteDir;

    public FTPPusher(String host, int port, String user, String password, String remoteDir) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.remoteDir = remoteDir;
    }

    public void push(String[] files) throws FTPException {
        // An empty list opens no connection.
        if (files.length == 0) {
            return;
        }
        FTPSession session = new FTPSession(host, new Integer(port));
        try {
            session.login(user, password);
            session.chdir(remoteDir);
            session.setType(TransferType.BINARY);
            for (int i = 0; i < files.length; i++) {
                File file = new File(files[i]);
                session.put(files[i], file.getName());
                BESLogger.info("Pushed " + files[i] + " to ftp://" + host + ":" + port + "/" + remoteDir);
                // Deleting only after put returns means that if an upload throws, that file and
                // every later one stay on disk; logout runs in any case.
                file.delete();
            }
        } finally {
            session.logout();
        }
    }
}
