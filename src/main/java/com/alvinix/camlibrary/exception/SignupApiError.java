/*
 * Defines the signup API error codes. Classify gives each small number the flag bit 0x01000000, so
 * the top byte marks the source of the code and keeps it apart from LicenseError codes, which use
 * 0x04000000. All the constants are computed once, when the class initializes.
 */
package com.alvinix.camlibrary.exception;

/**
 * Signup API error codes, tagged with <code>SignupApiFlag</code>
 *
 */
public class SignupApiError{


    // The most left byte is used for flags to separate different error sources
    public static int SignupApiFlag                                 = 0x01000000;
    /**
     * Static fields initialize in the order they appear, so SignupApiFlag must stay declared above
     * these calls; if it sat below them, Classify would read 0 and leave the codes untagged. For
     * example, Classify(5) gives 0x01000005.
     */
    public static int InvalidFingerprint                            = Classify(5);
    public static int InvalidWebApiLogin                            = Classify(6);
    public static int InvalidXmlRequest                             = Classify(9);
    public static int InvalidUserParams                             = Classify(10);
    public static int InvalidParams                                 = Classify(11);
    public static int InvalidLicenseKey                             = Classify(12);
    public static int LicenseKeyAlreadyUsed                         = Classify(13);
    public static int UnknownArea                                   = Classify(15);
    public static int UnknownPricingTerms                           = Classify(16);
    public static int FailedToCreateNewInvoice                      = Classify(17);
    public static int AuthorizationError                            = Classify(20);
    public static int WarrantyAlreadyActivated                      = Classify(30);
    /**
     * From here on the codes are grouped by hundreds, from the 500s to the 900s, with gaps between
     * the groups.
     */
    public static int BadParams                                     = Classify(500);
    public static int IncorrectRequestType                          = Classify(501);
    public static int FailedToCreateInvoiceRequest                  = Classify(601);
    public static int ControllerFailed                              = Classify(602);
    public static int PaymentGatewayError                           = Classify(603);
    public static int CouldNotCreateNewInvoice                      = Classify(604);
    public static int NoAbstractIdForInvoiceRequest                 = Classify(701);
    public static int RecurrentIntervalIsNotSupported               = Classify(702);
    public static int CantCreateRecurrentItemForPricingTerm         = Classify(703);
    public static int CantChangeUserDetails                         = Classify(704);
    public static int ProductIsNotActiveOrExpired                   = Classify(705);
    public static int LicenseKeyNotFound                            = Classify(801);
    public static int LicenseKeyNotCorrespondsToProduct             = Classify(802);
    public static int LicenseKeyNotRenewable                        = Classify(803);
    public static int LicenseKeyNotRenewableForTheUser              = Classify(804);
    /**
     * The value sits on the next line only for layout; this is a single declaration like the
     * others.
     */
    public static int RenewLicenseKeyNotAvailableForMultiPricingTerms
                                                                    = Classify(805);
    public static int QuantityNotAvailableForMultiPricingTerms      = Classify(806);
    public static int WrongQuantity                                 = Classify(807);
    public static int RenewalNotAvailable                           = Classify(808);
    public static int NoTokenHashForTheUser                         = Classify(901);

    /**
     * Every raw code here is below 0x01000000, so the OR acts like addition and the raw value can
     * be recovered with code & 0x00FFFFFF. For example, Classify(901) is 0x01000385.
     */
    public static int Classify(int errorCode) {
        return errorCode | SignupApiFlag;
    }
}
