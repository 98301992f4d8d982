/*
 * Shows a dialog with a number-picker wheel listing the prices of the subscriptions in a
 * SubscriptionConfig, and titles it monthly or yearly according to the config type. On buy it
 * hands the subscription at the selected wheel index to the listener and then closes. All setup
 * runs from the constructor: the layout is set, the views are bound, and the monthly flag is
 * computed before the title and the picker labels read it.
 */
package com.talnotec.app.main.subscriptions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnotec.app.ExtensionsKt;
import com.talnotec.app.R;
import com.talnotec.app.utility.Utils;

public class SubscriptionPricingWheelDialog extends AppCompatDialog implements View.OnClickListener {

    private final Context context;
    private final SubscriptionSelectionListener listener;
    private final SubscriptionConfig subscriptionConfig;
    /**
     * True only when the config type is SUBSCRIPTION_MONTHLY; any other type produces the yearly
     * title and labels.
     */
    private boolean areMonthlyTiers;

    @BindView(R.id.buyButton)
    Button buyButton;

    @BindView(R.id.buttonCancel)
    Button cancelButton;

    @BindView(R.id.subscribe_dialog_title)
    TextView title;

    @BindView(R.id.pricePicker)
    NumberPicker subscriptionPicker;

    public SubscriptionPricingWheelDialog(Context context, SubscriptionSelectionListener listener, SubscriptionConfig subscriptionConfig) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.subscriptionConfig = subscriptionConfig;
        configureDialog();
    }

    private void configureDialog() {
        setContentView(R.layout.price_picker_dialog);

        // Must follow setContentView, since binding looks the ids up in the content that was just
        // set.
        ButterKnife.bind(this);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Must be set before getTitle and configurePicker, because both choose their strings from
        // this flag.
        areMonthlyTiers = subscriptionConfig.getType() == ProductType.SUBSCRIPTION_MONTHLY;

        buyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        title.setText(getTitle());

        configurePicker();
    }

    private void configurePicker() {
        final String[] values = obtainPickerDisplayValues();
        subscriptionPicker.setDisplayedValues(values);
        subscriptionPicker.setMinValue(0);
        // Wheel positions 0 to n-1 map one-to-one onto subscription list indexes, which
        // buyButtonClicked depends on.
        subscriptionPicker.setMaxValue(values.length - 1);
        // Starts in the middle: with 5 items 5/2 selects index 2, and with 4 items it also selects
        // index 2.
        subscriptionPicker.setValue(values.length / 2);
        // With wrapping off, the wheel stops at the first and last price instead of cycling
        // around.
        subscriptionPicker.setWrapSelectorWheel(false);
        ExtensionsKt.setDividerColor(subscriptionPicker, ContextCompat.getColor(getContext(), R.color.artistBaseColor));
    }

    private String[] obtainPickerDisplayValues() {
        final int itemsCount = subscriptionConfig.getSubscriptions().size();
        final String[] items = new String[itemsCount];
        final String pricingType = areMonthlyTiers ? Utils.getStringValue(R.string.monthly_price, context) : Utils.getStringValue(R.string.yearly_price, context);
        for (int i = 0; i < itemsCount; i++) {
            // Each label is the period text, three spaces, then the price, so a price of 9.99
            // shows as the monthly text followed by "   9.99".
            items[i] = pricingType + "   " + subscriptionConfig.getSubscriptions().get(i).getPrice();
        }
        return items;
    }

    private String getTitle() {
        return areMonthlyTiers ? Utils.getStringValue(R.string.monthly_subscriptions, context) : Utils.getStringValue(R.string.yearly_subscriptions, context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buyButton:
                buyButtonClicked();
                break;
            case R.id.buttonCancel:
                cancelButtonClicked();
                break;
        }
    }

    private void buyButtonClicked() {
        // The picker value doubles as the subscription index; the listener is called before the
        // dialog is dismissed.
        listener.subscriptionSelected(subscriptionConfig.getSubscriptionAt(subscriptionPicker.getValue()));
        dismiss();
    }

    private void cancelButtonClicked() {
        dismiss();
    }
}
