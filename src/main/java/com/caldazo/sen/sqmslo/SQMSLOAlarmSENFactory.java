/*
 * Creates SQMSLOAlarm events, either empty or rebuilt from bytes, through one shared instance.
 */
package com.caldazo.sen.sqmslo;

import com.caldazo.sen.SENException;
import com.caldazo.sen.SENFactory;
import com.caldazo.sen.spi.SEN;

import java.io.IOException;

public class SQMSLOAlarmSENFactory implements SENFactory {

    /**
     * Built eagerly when the class loads, so getSlaSENAlarmFactory always returns this same
     * object.
     */
    private static final SQMSLOAlarmSENFactory instance = new SQMSLOAlarmSENFactory();

    public static SQMSLOAlarmSENFactory getSlaSENAlarmFactory() {
        return instance;
    }

    public SEN makeSEN() {
        return new SQMSLOAlarm();
    }

    public SEN makeSEN(byte[] bytes) throws SENException {
        SQMSLOAlarm sen = null;
        try {
            sen = new SQMSLOAlarm(bytes);
        } catch (ClassNotFoundException e) {
            throw new SENException(e);
        } catch (IOException e) {
            throw new SENException(e);
        }

        return sen;
    }

}
