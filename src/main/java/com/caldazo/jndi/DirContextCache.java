package com.caldazo.jndi;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Provides a cache for DirContexts.
 *
 * Implementation considerations:
 *
 *     - synchronisation needs to be done in the public methods so
 *       all operations will be atomic and thread safe. That's why
 *       all methods that modify the state have the 'synchronized'
 *       modifier. Don't remove it please.
 */
public class DirContextCache {

    /**
     * number of retries when contacting the naming service.
     */
    private static final int RETRY_COUNT=5;

    /* number of milliseconds to wait between retries */
    private static final int RETRY_SLEEP=3000;
    // the single instance
    private static DirContextCache singleton = null;

    // the context map. Maps keys with initial context
    private Map contextMap = null;

    /**
     * Creates and initializes the context cache
     */
    public DirContextCache() {
        // Keys are environment strings from calculateKey; values are the contexts created for
        // them.
        this.contextMap = new HashMap();
    }

    /**
     * Provides the default cache of dir contexts.
     *
     * @return a DirContextCache instance.
     */
    public static synchronized DirContextCache getDefaultCache() {
        if (DirContextCache.singleton==null)
            DirContextCache.singleton = new DirContextCache();
        return DirContextCache.singleton;
    }

    /**
     * Retrieves a dir context. The context must be closed by the client.
     *
     * @return a DirContext.
     * @throws NamingException if something happen creating the context.
     */
    public synchronized DirContext createDirContext()
        throws NamingException {
        return this.createDirContext(null);
    }

    /**
     * Retrieves a dir context. The context must be closed by the client.
     *
     * @return a DirContext.
     * @throws NamingException if something happen creating the context.
     */
    public synchronized DirContext createDirContext(Hashtable inputEnv)
        throws NamingException {
        DirContext ctx=null;

        String key = this.calculateKey(inputEnv);

        // The same environment contents reuse one context even when they come in different
        // Hashtable instances.
        ctx=(DirContext)this.contextMap.get(key);
        if (null==ctx) {
            // we deliberately don't catch a naming or runtime exception, and
            // let that be cascaded to the user
            ctx=this.createInitialDirContext(inputEnv);

            // put in the map
            this.contextMap.put(key, ctx);
        }

        // we need to check whether this context is really valid
        // or there are communications problems.
        // the idea here is check the context and return it or
        // or retry the connection.
        try {
            // Looking up the empty name both probes the connection and returns a new context, so
            // callers never receive the cached one and may close what they get.
            DirContext nctx = (DirContext)ctx.lookup("");
            return nctx;
        } catch (CommunicationException e) {
            // we have had a problem checking the context though it was valid.
            // so we close it and retry.
            try {
                // Waits before reconnecting; the lock stays held, so other callers block for the
                // whole retry.
                Thread.sleep(DirContextCache.RETRY_SLEEP);
            }
            catch (InterruptedException ie) {}
            ctx = (DirContext)this.contextMap.get(key);
            try {
                // Close failures are ignored because the old context is being replaced anyway.
                ctx.close();
            } catch (NamingException e2) {}
            ctx = this.createInitialDirContext(inputEnv);
            this.contextMap.put(key, ctx);
            // A second communication failure here propagates to the caller.
            DirContext nctx = (DirContext)ctx.lookup("");
            return nctx;
        }

    }

    /**
     * Calculates the cache key from the environment passed by the user.
     *
     * @param inputEnv an Hashtable.
     * @return a String.
     */
    private String calculateKey(Hashtable inputEnv) {
        Map env = null;

        if (null == inputEnv) {
            // A null environment maps to its own single key.
            return "";
        }

        // we get a sorted map here...
        env = new TreeMap(inputEnv);

        Iterator i = env.keySet().iterator();
        StringBuffer str= new StringBuffer();
        while(i.hasNext()) {
            String key=(String)i.next();

            str.append(key);
            // Keys are sorted and each key and value is followed by a \002 separator, so {b=2,
            // a=1} gives "a\0021\002b\0022\002" whatever the insertion order.
            str.append("\002");
            str.append(env.get(key));
            str.append("\002");
        }

        return str.toString();
    }

    /**
     * Creates an initial dir context.
     *
     * We retry the creation of the contexts because it could
     * be possible that the naming context is at this precise moment
     * experiencing trouble.
     *
     * @param inputEnv an hash that contains the input env data
     */
    private DirContext createInitialDirContext(Hashtable inputEnv)
        throws NamingException {
        DirContext ctx=null;
        int retryCount=0;

        while (true)
            try {
                ctx = new InitialDirContext(inputEnv);
                return ctx;
            } catch (CommunicationException e) {
                // Retries continue while retryCount is at most RETRY_COUNT, which allows 7
                // attempts in all and at least 18 seconds of sleeping before the last exception is
                // rethrown.
                if (retryCount > DirContextCache.RETRY_COUNT)
                    throw e;
                try {
                    Thread.sleep(DirContextCache.RETRY_SLEEP);
                }
                catch (InterruptedException ie) {}
                retryCount++;
            }
    }
}
