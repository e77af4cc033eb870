package com.alvinix.camlibrary.exception;

/**
 * License error codes, tagged with <code>LicenseErrorFlag</code>
 *
 */

public class LicenseError {

    // The most left byte is used for flags to separate different error sources
    public static int LicenseErrorFlag               = 0x04000000;
    /**
     * Static fields are initialised in textual order, so LicenseErrorFlag must stay above these or
     * they get a flag of 0. ServerError = 1 | 0x04000000 = 0x04000001.
     */
    public static int ServerError                    = Classify(1);
    public static int LicenseInvalid                 = Classify(2);
    public static int MachineKeyOrProductInvalid     = Classify(3);
    public static int WarrantyNotAvailable           = Classify(4);
    public static int SubscriptionInfoNotAvailable   = Classify(5);
    public static int ProductPrefixIsIncorrect       = Classify(6);
    public static int CommunicationError             = Classify(7);
    public static int WarningEscalation              = Classify(8);
    public static int TrialLimitation                = Classify(9);
    public static int FlowViolation                  = Classify(10);
    public static int FreeLicenseRequestError        = Classify(11);
    /**
     * 1000 is 0x3E8, so this is 0x040003E8.
     */
    public static int UnspecifiedError               = Classify(1000);

    /**
     * Tags an integer error code with <code>LicenseErrorFlag</code>
     * @param errorCode Integer error code
     */
    public static int Classify(int errorCode) {
        // OR leaves an already tagged code unchanged. Raw codes must stay below 0x01000000 to keep
        // clear of the flag byte.
        return errorCode | LicenseErrorFlag;
    }
}
