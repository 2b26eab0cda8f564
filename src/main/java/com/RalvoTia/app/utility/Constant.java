package com.RalvoTia.app.utility;

/**
 * This class is use for hold static variable
 */

public class Constant {
    /**
     * Request codes are echoed back to the caller's result handler. Each value only has to differ
     * from the caller's other request codes.
     */
    public static final int REQUEST_CALL = 139;
    public static final int REQUEST_CODE_FOR_SPLASH_THREAD = 1500;

}
