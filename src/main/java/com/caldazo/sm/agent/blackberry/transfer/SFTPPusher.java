/*
 * Sends local files over SFTP with password login, using one SSH session and one sftp channel per
 * push call. Each file is uploaded under its base name into the remote directory and then deleted
 * locally. Host key checking is strict only when the loaded known_hosts file already holds a key
 * for this host.
 */
package com.caldazo.sm.agent.blackberry.transfer;

import com.caldazo.sm.agent.blackberry.generic.BESLogger;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;

/**
 * Pushes files to an SFTP server, one SSH session per push. Hosts missing from the user's
 * known_hosts are accepted.
 */
public class SFTPPusher implements Pusher {

    private String host;
    private int port;
    private String user;
    private String password;
    private String remoteDir;

    public SFTPPusher(String host, int port, String user, String password, String remoteDir) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.remoteDir = remoteDir;
    }

    public void push(String[] files) throws Exception {
        if (files.length == 0) {
            return;
        }
        JSch jsch = new JSch();
        File knownHosts = new File(System.getProperty("user.home"), ".ssh/known_hosts");
        // The file is loaded only when readable; otherwise the repository is empty and checking is
        // turned off below.
        if (knownHosts.canRead()) {
            jsch.setKnownHosts(knownHosts.getPath());
        }
        Session session = jsch.getSession(user, host, port);
        session.setPassword(password);
        // A host listed in known_hosts must show a key listed there; hosts missing from it are
        // accepted.
        String knownHost = port == 22 ? host : "[" + host + "]:" + port;
        session.setConfig("StrictHostKeyChecking",
                jsch.getHostKeyRepository().getHostKey(knownHost, null).length > 0 ? "yes" : "no");
        session.connect();
        try {
            ChannelSftp channel = (ChannelSftp)session.openChannel("sftp");
            channel.connect();
            try {
                channel.cd(remoteDir);
                for (int i = 0; i < files.length; i++) {
                    File file = new File(files[i]);
                    channel.put(files[i], file.getName());
                    BESLogger.info("Pushed " + files[i] + " to sftp://" + host + ":" + port + "/" + remoteDir);
                    // Deleted only after put returns; channel and session are closed in finally
                    // blocks, channel first.
                    file.delete();
                }
            } finally {
                channel.disconnect();
            }
        } finally {
            session.disconnect();
        }
    }
}
