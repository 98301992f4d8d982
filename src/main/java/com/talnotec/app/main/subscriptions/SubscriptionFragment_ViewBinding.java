/*
 * Binds the views of a subscription screen into fields of SubscriptionFragment, wires click
 * handlers on the monthly and yearly option views, and undoes both in unbind. The constructor
 * finds each view by id under the source view with required lookups, which throw when an id is
 * missing or the view has another type, and assigns the result to a field of the target. The
 * binding keeps the target and the two clickable views as state so that unbind can null the fields
 * and detach the listeners. unbind may run only once per binding; a second call throws because the
 * target reference is already cleared.
 */
package com.talnotec.app.main.subscriptions;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class SubscriptionFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields receive the views; it stays set until unbind, and null afterwards
     * marks the bindings as cleared.
     */
    private SubscriptionFragment target;

    /**
     * Kept only so unbind can remove the click listener this binding put on the monthly option
     * view.
     */
    private View monthlySubscriptionViewClickTarget;

    /**
     * Kept only so unbind can remove the click listener this binding put on the yearly option
     * view.
     */
    private View yearlySubscriptionViewClickTarget;

    public SubscriptionFragment_ViewBinding(SubscriptionFragment target, View source) {
        this.target = target;

        View view;
        // The quoted string names the field and appears in the exception message when the lookup
        // fails, which makes a missing id in the layout easy to trace.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.subscription_scroll_view, "field 'scrollView'", NestedScrollView.class);
        target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'backgroundImage'", ImageView.class);
        target.paymentDescriptionText = Utils.findRequiredViewAsType(source, R.id.subscription_payment_description, "field 'paymentDescriptionText'", TextView.class);
        target.monthlySubscriptionPrice = Utils.findRequiredViewAsType(source, R.id.monthly_selected_price, "field 'monthlySubscriptionPrice'", TextView.class);
        target.yearlySubscriptionPrice = Utils.findRequiredViewAsType(source, R.id.yearly_selected_price, "field 'yearlySubscriptionPrice'", TextView.class);
        target.monthlyPricesText = Utils.findRequiredViewAsType(source, R.id.monthly_prices, "field 'monthlyPricesText'", TextView.class);
        target.yearlyPricesText = Utils.findRequiredViewAsType(source, R.id.yearly_prices, "field 'yearlyPricesText'", TextView.class);
        target.monthlyTrialText = Utils.findRequiredViewAsType(source, R.id.monthly_trial_text, "field 'monthlyTrialText'", TextView.class);
        target.yearlyTrialText = Utils.findRequiredViewAsType(source, R.id.yearly_trial_text, "field 'yearlyTrialText'", TextView.class);
        target.agreementTextView = Utils.findRequiredViewAsType(source, R.id.agreement_text, "field 'agreementTextView'", TextView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.subtitleText = Utils.findRequiredViewAsType(source, R.id.subtitle_text, "field 'subtitleText'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.subscription_progress_bar, "field 'progressBar'", ProgressBar.class);
        // Looked up as a plain View first, so one reference can be cast to LinearLayout for the
        // field and also receive the click listener.
        view = Utils.findRequiredView(source, R.id.monthly_subscription_view, "field 'monthlySubscriptionView' and method 'monthlySubscriptionViewClicked'");
        target.monthlySubscriptionView = Utils.castView(view, R.id.monthly_subscription_view, "field 'monthlySubscriptionView'", LinearLayout.class);
        monthlySubscriptionViewClickTarget = view;
        // The debouncing listener guards against rapid repeated taps, so a quick double tap does
        // not run the fragment's handler twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The anonymous listener holds the target, which is why unbind must clear the
                // listener as well as the field.
                target.monthlySubscriptionViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.yearly_subscription_view, "field 'yearlySubscriptionView' and method 'yearlySubscriptionViewClicked'");
        target.yearlySubscriptionView = Utils.castView(view, R.id.yearly_subscription_view, "field 'yearlySubscriptionView'", LinearLayout.class);
        yearlySubscriptionViewClickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.yearlySubscriptionViewClicked();
            }
        });
        // These lookups come after the click wiring, but order does not matter here because each
        // lookup is independent of the others.
        target.paymentDescriptionLayout = Utils.findRequiredViewAsType(source, R.id.subscription_payment_description_layout, "field 'paymentDescriptionLayout'", LinearLayout.class);
        target.titleContainerLayout = Utils.findRequiredViewAsType(source, R.id.title_container_layout, "field 'titleContainerLayout'", LinearLayout.class);
        target.alreadySubscribedText = Utils.findRequiredViewAsType(source, R.id.already_subscribed_text_view, "field 'alreadySubscribedText'", TextView.class);
    }

    @Override
    public void unbind() {
        SubscriptionFragment target = this.target;
        // Guards against a double unbind, which would otherwise null fields on a fragment that may
        // already hold new bindings.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call sees null and throws instead of
        // repeating the work.
        this.target = null;

        target.scrollView = null;
        target.backgroundImage = null;
        target.paymentDescriptionText = null;
        target.monthlySubscriptionPrice = null;
        target.yearlySubscriptionPrice = null;
        target.monthlyPricesText = null;
        target.yearlyPricesText = null;
        target.monthlyTrialText = null;
        target.yearlyTrialText = null;
        target.agreementTextView = null;
        target.titleText = null;
        target.subtitleText = null;
        target.progressBar = null;
        target.monthlySubscriptionView = null;
        target.yearlySubscriptionView = null;
        target.paymentDescriptionLayout = null;
        target.titleContainerLayout = null;
        target.alreadySubscribedText = null;

        // Removing the listener drops the view's reference to the fragment through the anonymous
        // class, so a view that outlives the binding no longer reaches it.
        monthlySubscriptionViewClickTarget.setOnClickListener(null);
        monthlySubscriptionViewClickTarget = null;
        yearlySubscriptionViewClickTarget.setOnClickListener(null);
        yearlySubscriptionViewClickTarget = null;
    }
}
