package cn.com.prinofen.ftlb.interfaces;

import java.util.Enumeration;

/**
 * <p>
 * ILogger: the interface of the logger.
 * log engine is liked the log4j, but it system is simple than it.
 * </p>
 *
 */
public interface ILogger extends IAbility {

    /**
     * the level of fatal
     */
    public static final byte FATAL = 0;

    /**
     * string format of the fatal class
     */
    public static final String LEVEL_FATAL = "FATAL";

    /**
     * the level of error
     */
    public static final byte ERROR = 1;

    /**
     * string format of the error class
     */
    public static final String LEVEL_ERROR = "ERROR";

    /**
     * the level of warning
     */
    public static final byte WARNING = 2;

    /**
     * string format of the warning class
     */
    public static final String LEVEL_WARN = "WARNING";

    /**
     * the level of debug
     */
    public static final byte DEBUG = 3;
    /**
     * string format of the debug class
     */
    public static final String LEVEL_DEBUG = "DEBUG";

    /**
     * the level of data
     */
    public static final byte DATA = 4;

    /**
     * Name for DATA (4), the highest level value.
     */
    public static final String LEVEL_DATA = "DATA";

    /**
     * Indexed by level value: FATAL (0) gives "FATAL" and DATA (4) gives "DATA". The order must
     * stay in step with the byte constants above. Any level outside 0 to 4 has no entry, so
     * indexing with it throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] LEVEL_DISC = {"FATAL", "ERROR", "WARNING", "DEBUG", "DATA"};

    /**
     * Write the exception into the log system.
     *
     * @param exception - the detail exception
     */
    public boolean log(Class clazz, String description, Exception exception, byte level);

    /**
     * Write normal informatin into the log system
     *
     * @param message-the detail message
     */
    public boolean log(Class clazz, String message);

    /**
     * Write exception   information into the log system
     *
     * @param exception-the detail exception
     */
    public boolean log(Class clazz, Exception exception);

    /**
     * Get the log of the entire system
     *
     * @return the total log system
     */
    public Enumeration getLog();

    /**
     * Clear the log
     *
     */
    public void clearLog();

    /**
     * This method is used to setting the minimum level of recording log information
     *
     * @param level the minimum level of the log system
     */

    public void setMinimumLevel(byte level);

    /**
     * get the minimum level of the log recorder
     *
     * @return the minimum level of the recorder
     */
    public byte getMinimumLevel();


}
