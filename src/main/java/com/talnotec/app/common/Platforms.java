/*
 * Enumerates platforms with their string names; EMAIL reports "email".
 */
package com.talnotec.app.common;

public enum Platforms {
    EMAIL {
        @Override
        public String getPlatform() {
            return "email";
        }
    };

    public String getPlatform() {
        return "email";
    }
}
