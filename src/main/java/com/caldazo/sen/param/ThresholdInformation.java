package com.caldazo.sen.param;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Threshold information.
 * 
 */
public class ThresholdInformation implements Externalizable {

    private static final long serialVersionUID = -8439497121035525531L;

    // The class object is looked up once by name and cached
    private static final CTLogger LOGGER = LoggingManager
    .getLogger(ThresholdInformation.thresholdInformationClass == null
        ? ThresholdInformation.thresholdInformationClass = classForName("com.caldazo.sen.param.ThresholdInformation")
        : ThresholdInformation.thresholdInformationClass);

    /**
     * Stays -1 only for an instance built by the no-argument constructor and not yet read.
     */
    private transient long armTime = -1;

    private transient Number observedValue = null;

    /**
     * Holds one element, or two when a hysteresis value was given: the level first, then the
     * hysteresis.
     */
    private transient Number[] thresholdLevel = null;

    private transient String triggeredThreshold = null;

    /**
     * Constructs a threshold information without any initial data value. This
     * constructor is used by the serialisation mechanism.
     */
    public ThresholdInformation() {
    }

    /**
     * Constructs a threshold information. When the triggered threshold is a
     * single value, the hysteresis value is null.
     * 
     * @param triggeredThreshold
     *            The name of the triggered threshold
     * @param thresholdLevel
     *            The level above/below which the threshold has been triggered
     * @param thresholdHysteresis
     *            The existing if the hysteresis is used. Can be null
     * @param observedValue
     *            The monitored value when the threshold is triggered
     * @param armTime
     *            Time in milliseconds from the epoch when the threshold is
     *            crossed
     */
    public ThresholdInformation(String triggeredThreshold, Number thresholdLevel, Number thresholdHysteresis,
        Number observedValue, long armTime) {
        super();
        // A null hysteresis gives a one-element level array.
        init(triggeredThreshold, thresholdLevel, thresholdHysteresis, observedValue, armTime);
    }

    /**
     * The armTime indicates when the threshold was crossed.
     * 
     * @return Time in milliseconds from the epoch
     */
    public long getArmTime() {
        return armTime;
    }

    /**
     * The level above/below which the threshold has been triggered.
     * 
     * @return Array of numbers with more than 1 element if hysteresis is used.
     *         0 <= index < 2
     */
    public Number[] getThresholdLevel() {
        // Returns the internal array itself, so changes by callers alter this object.
        return thresholdLevel;
    }

    /**
     * The name of the triggered threshold.
     * 
     * @return the name of the triggered threshold
     */
    public String getTriggeredThreshold() {
        return triggeredThreshold;
    }

    /*
     * Deserialize a thresholdInformation @param ObjectInput in a stream to read
     * the threshold information from. @return
     */
    public void readExternal(ObjectInput in) throws IOException {
        try {
            // read data
            final String trig = in.readUTF();
            // Fields are read in exactly the order writeExternal writes them. Changing one side
            // alone breaks the format.
            final Number[] thresh = (Number[]) in.readObject();
            final Number obs = (Number) in.readObject();
            final long time = in.readLong();
            // then initialise
            if (thresh.length == 2) {
                init(trig, thresh[0], thresh[1], obs, time);
            } else if (thresh.length == 1) {
                init(trig, thresh[0], null, obs, time);
            } else {
                // Any other length, including 0, is rejected as a stream error.
                throw new IOException(LOGGER.error(17, new Object[] { new Integer(thresh.length) }));
            }

        } catch (ClassNotFoundException e) {
            LOGGER.error(e);
            // Class lookup failures are turned into IOException, the only checked exception this
            // method declares.
            throw new IOException(LOGGER.error(18, new String[] { e.getMessage() }));
        }

    }

    /*
     * Serialize a thresholdInformation @param ObjectOutput @return The
     * Externalized object
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // writeUTF cannot write a null name, so only an initialized instance can be externalized.
        out.writeUTF(triggeredThreshold);
        // The array length carries the hysteresis presence that readExternal depends on.
        out.writeObject(thresholdLevel);
        out.writeObject(observedValue);
        out.writeLong(armTime);
    }

    /**
     * Shared by the constructor and readExternal, so both produce the same one- or two-element
     * layout.
     */
    private void init(String trig, Number level, Number hyst, Number obs, long time) {
        triggeredThreshold = trig;

        if (hyst == null) {
            thresholdLevel = new Number[] { level };
        } else {
            thresholdLevel = new Number[] { level, hyst };
        }

        observedValue = obs;
        armTime = time;
    }

    /**
     * Filled once by the LOGGER initializer and reused afterwards.
     */
    static Class thresholdInformationClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Keeps the ClassNotFoundException as the cause of the error.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
