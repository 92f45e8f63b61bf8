/*
 * Builds, for one operation name, a 4×4 table that decides whether a change from one state to
 * another is passed on. Each cell is read from the service configuration; a key prefixed with the
 * application name comes before the generic key. evaluate then looks up the cell for an old and
 * new state and applies either a fixed yes or no, or a relative change limit.
 */
package com.ibm.sa.sloeval.eng;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.om.kqi.KQIValidator;
import com.caldazo.util.PropertiesHelper;

/**
 * The class managing SLO evaluation thresholds per state transition.
 * A configured value of true means always, false or no value means never,
 * and a number is the minimum relative change in percent.
 */
public class SloEvaluationConfig
{
  private static CTLogger trace=LoggingManager.getLogger(SloEvaluationConfig.class);
  /** [old state][new state] =>-1=no, 0=yes, otherwise minimum relative change */
  private final double[][] matrix=new double[4][4];
  private static final String states[]={"undef","clear","warn","error"};
  
  public static SloEvaluationConfig init(String operation)
  {    
    SloEvaluationConfig cfg=new SloEvaluationConfig();    
    String appName=System.getProperty("application.name");
    try
    {
      ConfigurationManager manager=ConfigurationManagerFactory.getInstance();
      URLPropertiesConfiguration pc=(URLPropertiesConfiguration)manager.lookup("service/dom","sqmslo");
      // Keys are built from the operation name, so each operation gets its own table.
      PropertiesHelper props=new PropertiesHelper(pc.getProperties(),"com.ibm.slo."+operation+'.',"slo");
      for(int i=0;i<states.length;i++)
      {
        for(int j=0;j<states.length;j++)
        {
          String s=props.getString(appName+'.'+states[i]+'.'+states[j],null);
          if(s==null)s=props.getString(states[i]+'.'+states[j],null);
          if(s==null)
          {
            // default: no
            cfg.matrix[i][j]=-1;
          } 
          else
          {
            if(Boolean.TRUE.toString().equalsIgnoreCase(s))
            {
              cfg.matrix[i][j]=0;
            }
            else if(Boolean.FALSE.toString().equalsIgnoreCase(s))
            {
              cfg.matrix[i][j]=-1;
            }
            else
            {
              try
              {
                // A configured percent is stored as a fraction: "10" becomes 0.1, and "0" has the
                // same effect as true.
                cfg.matrix[i][j]=Double.valueOf(s)/100.0;
              }
              catch(Exception e)
              {
                // default: yes
                trace.error(e);
                cfg.matrix[i][j]=0;
              }
            }
          }
        }
      }
    }
    catch(Exception ex)
    {
      trace.fatal(ex);
    }
    return cfg;
  }
  
  /**
   * State indices must be 0 to 3, or the array lookup throws. Example with cell 0.1: prev 50,
   * value 56, threshold 40 gives a denominator of 56 and a change of 6/56 ≈ 0.107, so the result
   * is true.
   */
  public boolean evaluate(int oldState,int newState,double prevValue, double value,double threshold)
  {
    if(matrix[oldState][newState]<0)return false;
    if(matrix[oldState][newState]==0)return true;
    // With no valid previous value the relative change cannot be computed, so the change is passed
    // on.
    if(!KQIValidator.isValidValue(prevValue))return true;
        
    double denominator=Math.max(Math.abs(value),Math.max(Math.abs(prevValue),Math.abs(threshold)));
    if(denominator==0)return false; // all values are zero 
    
    return Math.abs(value-prevValue)/denominator>matrix[oldState][newState];
  }
}
