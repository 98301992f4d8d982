/*
 * Describes one sharing option as a label paired with an action code: ACTION_COPY (1) or
 * ACTION_SHARE (2). Both fields stay mutable after construction.
 */
package com.talnotec.app.utility.sharing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareTarget {

    public static final int ACTION_COPY = 1;
    public static final int ACTION_SHARE = 2;
    private int shareAction;
    private String label;

    public ShareTarget(String label, @ShareTarget.ShareAction int shareAction) {
        this.label = label;
        this.shareAction = shareAction;
    }

    /**
     * Falls back to ACTION_COPY, so a target built from only a label copies rather than shares.
     */
    public ShareTarget(String label) {
        this(label, ACTION_COPY);
    }

    public int getShareAction() {
        return shareAction;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setShareAction(int shareAction) {
        this.shareAction = shareAction;
    }

    /**
     * Source retention means the annotation is dropped at compile time and never exists at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ShareAction {}}
