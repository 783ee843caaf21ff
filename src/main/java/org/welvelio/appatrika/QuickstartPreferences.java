/*
 * Holds string constants used as keys or action names; only their values are defined here.
 */
package org.welvelio.appatrika;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String GCM_TOKEN = "token";
    public static final String ENDPOINT_ARN = "arn";
}
