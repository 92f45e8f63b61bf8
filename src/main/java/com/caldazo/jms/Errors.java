/*
 * Groups the integer error codes 84 through 89 in public static fields, one for each failure named
 * by a field.
 */
package com.caldazo.jms;

public class Errors
{
    public static int FAILEDREADMSG = 84;
    public static int SERVIDNULL = 85;
    public static int PROCNAMENULL = 86;
    public static int SERVNAMENULL = 87;
    public static int MSGTYPENULL = 88;
    public static int TIMESTAMPNULL = 89;
    
}
