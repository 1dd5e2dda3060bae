/*
 * Holds fixed codes and settings as static fields and hands them out through static getters. The
 * codes cover server replies, call-history statuses, notification types and number formatting.
 * Most fields are plain statics, not `final`, and are filled in by the static block at the end.
 * That block runs when the class is first initialized, and calling any static getter triggers
 * that. So a caller always reads the assigned value, never the field's default. The class cannot
 * be instantiated from outside, and its one object is published as `INSTANCE`.
 */
package jp.co.syribex.voip01;

public final class VoIPDefine {
    /**
     * Server reply codes handed out by the getters below; each gets its text once in the static
     * block, and this class shows no other write to them.
     */
    private static String SERVER_RESPONSE_ENTRY_ERROR;
    private static String SERVER_RESPONSE_ENTRY_OK;
    private static String SERVER_RESPONSE_OK;
    private static String SERVER_RESPONSE_UPDATE_ERROR;
    private static String SERVER_RESPONSE_UPDATE_OK;
    /**
     * Numeric history statuses; the static block gives them the distinct values 1 to 4, so callers
     * should compare them with the getters rather than hard-code the numbers.
     */
    private static int HISTORY_STATUS_ABSENCE;
    private static int HISTORY_STATUS_RECEIVE;
    private static int HISTORY_STATUS_REJECT;
    private static int HISTORY_STATUS_SEND;
    /**
     * Unlike the codes above, these are compile-time `String` constants, so their text is fixed
     * here rather than in the static block.
     */
    private static final String SERVER_RESPONSE_VERSION_ERROR = "VERSION_ERROR";
    private static final String SERVER_RESPONSE_INVALID_REQUEST = "INVALID_REQUEST";
    private static final String SERVER_RESPONSE_UNKNOWN_ERROR = "UNKNOWN_ERROR";
    private static final String SERVER_RESPONSE_NO_USER = "NO_USER";
    private static final String SERVER_RESPONSE_SERVER_BUSY = "SERVER_BUSY";
    private static final String SERVER_RESPONSE_USER_IGNORE = "USER_IGNORE";
    private static final String SERVER_RESPONSE_SERVER_TIMEOUT = "SERVER_TIMEOUT";
    private static final String SERVER_RESPONSE_NO_HISTORY = "NO_HISTORY";
    private static final String SERVER_RESPONSE_NETWORK_ERROR = "NETWORK_ERROR";
    /**
     * Notification types are kept as strings ("2" and "3" from the static block), so callers
     * compare them as text, not as integers.
     */
    private static String NOTIFICATION_TYPE_DIALOG;
    private static String NOTIFICATION_TYPE_NOTIFICATION;
    /**
     * The current delimiter is set to a single space in the static block, while the older hyphen
     * form sits in `NUMBER_DELIMITER_OLD`.
     */
    private static String NUMBER_DELIMITER;
    private static final String NUMBER_DELIMITER_OLD = "-";
    private static String NUMBER_DELIMITER_PREFIX;
    /**
     * Returned by `getLENGTH_SKYPHONE_NUMBER`; the static block sets it to 8.
     */
    private static int LENGTH_SKYPHONE_NUMBER;
    /**
     * Only object of this class, since the constructor is private; it carries no state, because
     * every field is static.
     */
    public static final VoIPDefine INSTANCE;

    public static int getHISTORY_STATUS_ABSENCE() {
        return HISTORY_STATUS_ABSENCE;
    }

    public static int getHISTORY_STATUS_RECEIVE() {
        return HISTORY_STATUS_RECEIVE;
    }

    public static int getHISTORY_STATUS_REJECT() {
        return HISTORY_STATUS_REJECT;
    }

    public static int getHISTORY_STATUS_SEND() {
        return HISTORY_STATUS_SEND;
    }

    public static String getSERVER_RESPONSE_OK() {
        return SERVER_RESPONSE_OK;
    }

    public static String getSERVER_RESPONSE_ENTRY_OK() {
        return SERVER_RESPONSE_ENTRY_OK;
    }

    public static String getSERVER_RESPONSE_ENTRY_ERROR() {
        return SERVER_RESPONSE_ENTRY_ERROR;
    }

    public static String getSERVER_RESPONSE_UPDATE_OK() {
        return SERVER_RESPONSE_UPDATE_OK;
    }

    public static String getSERVER_RESPONSE_UPDATE_ERROR() {
        return SERVER_RESPONSE_UPDATE_ERROR;
    }

    public static String getNOTIFICATION_TYPE_DIALOG() {
        return NOTIFICATION_TYPE_DIALOG;
    }

    public static String getNOTIFICATION_TYPE_NOTIFICATION() {
        return NOTIFICATION_TYPE_NOTIFICATION;
    }

    public static String getNUMBER_DELIMITER() {
        return NUMBER_DELIMITER;
    }

    public static String getNUMBER_DELIMITER_PREFIX() {
        return NUMBER_DELIMITER_PREFIX;
    }

    public static int getLENGTH_SKYPHONE_NUMBER() {
        return LENGTH_SKYPHONE_NUMBER;
    }

    /**
     * Private, so `INSTANCE` created in the static block is the only instance.
     */
    private VoIPDefine() {
    }

    static {
        // The instance is created first, then every non-constant field is assigned; everything
        // here runs once, during class initialization.
        VoIPDefine instance = new VoIPDefine();
        INSTANCE = instance;
        HISTORY_STATUS_ABSENCE = 1;
        HISTORY_STATUS_RECEIVE = 2;
        HISTORY_STATUS_REJECT = 3;
        HISTORY_STATUS_SEND = 4;
        SERVER_RESPONSE_OK = "OK";
        SERVER_RESPONSE_ENTRY_OK = "ENTRY_OK";
        SERVER_RESPONSE_ENTRY_ERROR = "ENTRY_ERROR";
        SERVER_RESPONSE_UPDATE_OK = "UPDATE_OK";
        SERVER_RESPONSE_UPDATE_ERROR = "UPDATE_ERROR";
        NOTIFICATION_TYPE_DIALOG = "2";
        NOTIFICATION_TYPE_NOTIFICATION = "3";
        NUMBER_DELIMITER = " ";
        NUMBER_DELIMITER_PREFIX = "0880";
        LENGTH_SKYPHONE_NUMBER = 8;
    }
}
