/*
 * Groups help, policy, about, contact and content-report web addresses as public constants.
 */
package com.talnotec.app.authentication.ui.termsandprivacy;

public class TermsAndPrivacyConstants {

    public static final String FAQ_S = "https://help.platform.example/";

    public static final String USE_POLICY_LINK = "https://www.platform.example/platform-acceptable-use-policy/";

    public static final String TERMS_AND_CONDITIONS = "https://www.platform.example/platform-user-agreement/";

    public static final String ABOUT = "https://www.platform.example/about/";

    /**
     * Same address as FAQ_S, so help and contact open the same page.
     */
    public static final String CONTACT_US = "https://help.platform.example/";

    public static final String PRIVACY_POLICY = "https://www.platform.example/platform-privacy-policy/";

    public static final String COOKIES_POLICY_LINK = "https://www.platform.example/platform-cookie-policy/";

    public static final String REPORT_POST_LINK = "https://www.platform.example/report-content/";
}
