/*
 * Adapts log4j's TTCCLayout to CTLogLayout by returning itself from getLayout.
 */
package com.caldazo.log.layout;

import com.caldazo.log.spi.CTLogLayout;

import org.apache.log4j.Layout;
import org.apache.log4j.TTCCLayout;

public class LogTTCCLayout
       extends     TTCCLayout
       implements  CTLogLayout {

    public Layout getLayout(){
    	return this;
    }
}
