/*
 * Severity cell for resource nodes that adds an alarm count and keeps its own severity field,
 * separate from the inherited currentSeverity.
 */
package com.caldazo.sm.gui.monitor.resource.treetable;

import com.caldazo.sm.gui.monitor.contract.cache.ServiceQualityCell;

public final class ResourceNodeValue extends ServiceQualityCell {
    
	private int alarmCount = 0;
	private int severity = 0;


		public ResourceNodeValue(String current, int severity_tmp, int alarm_tmp) {
            super();
            this.currentSeverity = severity_tmp;
            this.alarmCount = alarm_tmp;
        }

        public void setAlarmCount(int ct){
        	alarmCount = ct;
        }
        public int getAlarmCount(){
    		return alarmCount;
    	}
        
        /**
         * getSeverity returns 0 until this is called, because the constructor writes its severity
         * argument to currentSeverity, not to this field.
         */
        @Override
        public void setSeverity(int ct){
            severity = ct;
        }
        @Override
        public int getSeverity(){
    		return severity;
    	}
       

    }
