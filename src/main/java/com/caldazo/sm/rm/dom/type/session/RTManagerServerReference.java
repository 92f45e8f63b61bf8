/*
 * Process-wide holder for a single RTManagementSessionServer: the eagerly created singleton
 * returns whatever server was last set, or null until setServer is called.
 */
package com.caldazo.sm.rm.dom.type.session;

public class RTManagerServerReference {
    private static final RTManagerServerReference instance = new RTManagerServerReference();
    private RTManagementSessionServer server;

    public static RTManagerServerReference instance(){
      return instance ;
    }

    public RTManagementSessionServer getServer(){
      return server ;
    }

    public void setServer(RTManagementSessionServer server){
      this.server = server ;
    }
}
