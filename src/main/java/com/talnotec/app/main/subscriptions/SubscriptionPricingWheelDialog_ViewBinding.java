/*
 * Assigns the pricing dialog's button, title and picker fields from its layout with required
 * lookups, and nulls them again in unbind.
 */
package com.talnotec.app.main.subscriptions;

import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class SubscriptionPricingWheelDialog_ViewBinding implements Unbinder {
    private SubscriptionPricingWheelDialog target;

    /**
     * Convenience constructor that searches the dialog window's decor view, so the dialog's
     * content must already be set when it is called.
     */
    public SubscriptionPricingWheelDialog_ViewBinding(SubscriptionPricingWheelDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public SubscriptionPricingWheelDialog_ViewBinding(SubscriptionPricingWheelDialog target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view is of another type, naming
        // the field in the message.
        target.buyButton = Utils.findRequiredViewAsType(source, R.id.buyButton, "field 'buyButton'", Button.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.buttonCancel, "field 'cancelButton'", Button.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.subscribe_dialog_title, "field 'title'", TextView.class);
        target.subscriptionPicker = Utils.findRequiredViewAsType(source, R.id.pricePicker, "field 'subscriptionPicker'", NumberPicker.class);
    }

    @Override
    public void unbind() {
        SubscriptionPricingWheelDialog target = this.target;
        // A second unbind throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buyButton = null;
        target.cancelButton = null;
        target.title = null;
        target.subscriptionPicker = null;
    }
}
