/*
 * Lists the two sign-up modes as plain constants with no data or behavior.
 */
package com.talnotec.app.authentication.ui.signup;

public enum SignUpMode {
    STANDARD,
    STANDALONE
}
