/*
 * Prints the tree of entries in an LDAP directory. It loads the LDAP configuration named by the
 * single command-line argument, or by "default", and opens an InitialDirContext from its
 * properties. It prints the context's own name, then walks the entries with display, indenting one
 * tab per level. A setup or listing error is printed to standard error and the process exits with
 * -1.
 */
package com.caldazo.jndi;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class JndiDumpTool {
    
    public static void main(String args[]) {
        
        DirContext context=null;
        Hashtable env=new Hashtable();
        String confName = "default";

        // Exactly one argument selects the configuration; no arguments or several keep "default".
        if (args.length == 1)
            confName = args[0];


        ConfigurationManager cm = ConfigurationManagerFactory.getInstance();
        URLPropertiesConfiguration conf = null;

        try {
            conf = (URLPropertiesConfiguration)cm.lookup("ldap", confName);
        } catch (Exception e) {
            System.err.println("ERROR: " + e.getMessage());
            System.exit(-1);
        }

        // A lookup that returns null instead of throwing still ends the run with the same exit
        // code.
        if (null == conf) {
            System.err.println("ERROR: cannot access LDAP configuration");
            System.exit(-1);
        }
        
        env = conf.getProperties();
        try {
        context=new InitialDirContext(env);
        } catch (Exception e) {
            System.err.println("ERROR: " + e.getMessage());
            e.printStackTrace(System.err);
            System.exit(-1);
        }

        int level=1;
        try {
            System.out.println(context.getNameInNamespace());
            // Top-level entries start at level 1, so they print one tab deep under the root name.
            display(context, level);
        } catch (Exception e) {
            System.err.println("ERROR: " + e.getMessage());
            e.printStackTrace(System.err);
            System.exit(-1);
        }
        finally {
            if (null != context)
                try {
                    context.close();
                } catch (NamingException e) {}
        }
    }

    /**
     * Builds a prefix of level tab characters (level 2 gives two tabs) and lists only DirContext
     * instances. A binding that looks up to a Context prints its name and recurses one level
     * deeper. Anything else, including a binding whose lookup failed and left o null, prints the
     * NameClassPair's text.
     */
    private static void display(Context ctx, int level) throws Exception {
        int i=0;
        char buf[]=new char[level];
        for(i=0; i< level ;i++)
            buf[i]='\t';
        String tabs=new String(buf);



        if (ctx instanceof DirContext) {
            DirContext dctx=(DirContext)ctx;
            NamingEnumeration en=dctx.list("");
            while(en.hasMoreElements()) {
                NameClassPair np=(NameClassPair)en.nextElement();
                Context context=null;
                Object o=null;
                try {
                    // Lookup failures are swallowed so one unreadable entry doesn't stop the
                    // listing of its siblings.
                    o=dctx.lookup(np.getName());
                }
                catch (Exception e) {}
                if (o instanceof Context) {
                    // List the children
                    context = (Context)o;
                    System.out.println(tabs + np.getName());
                    display(context, level+1);
                }
                else {
                    System.out.println(tabs + np);
                }
            }
        }
    }
}
