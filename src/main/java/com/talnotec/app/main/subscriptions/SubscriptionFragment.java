/*
 * Shows the subscription purchase screen or, for a user who is already subscribed, a link to
 * manage the active subscription. onViewCreated first applies embedded styling, then branches on
 * UserDetails. Subscribed users get a clickable text built from the platform that WalletManager
 * reports. Other users get the agreement text and billing setup, which either fills the monthly
 * and yearly cards at once or shows a progress bar until subscriptionsReceived runs. Tapping a
 * card buys directly when it has a single tier, or opens a price wheel whose listener makes the
 * purchase.
 */
package com.talnotec.app.main.subscriptions;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.logs.TalnoTecLogger;
import com.talnotec.app.main.billing.SubscriptionsProvider;
import com.talnotec.app.main.managers.WalletManager;
import com.talnotec.app.utility.ChromeCustomTabHelperKt;
import com.talnotec.app.utility.UserDetails;
import com.talnotec.app.utility.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.Unit;

public class SubscriptionFragment extends Fragment {

    private final String TAG = "SubscriptionFragment";

    @BindView(R.id.monthly_subscription_view)
    LinearLayout monthlySubscriptionView;
    @BindView(R.id.yearly_subscription_view)
    LinearLayout yearlySubscriptionView;
    @BindView(R.id.monthly_selected_price)
    TextView monthlySubscriptionPrice;
    @BindView(R.id.yearly_selected_price)
    TextView yearlySubscriptionPrice;
    @BindView(R.id.monthly_trial_text)
    TextView monthlyTrialText;
    @BindView(R.id.yearly_trial_text)
    TextView yearlyTrialText;
    @BindView(R.id.monthly_prices)
    TextView monthlyPricesText;
    @BindView(R.id.yearly_prices)
    TextView yearlyPricesText;
    @BindView(R.id.agreement_text)
    TextView agreementTextView;
    @BindView(R.id.subscription_payment_description)
    TextView paymentDescriptionText;
    @BindView(R.id.subscription_payment_description_layout)
    LinearLayout paymentDescriptionLayout;
    @BindView(R.id.subscription_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.already_subscribed_text_view)
    TextView alreadySubscribedText;

    @BindView(R.id.subscription_scroll_view)
    NestedScrollView scrollView;

    @BindView(R.id.title_container_layout)
    LinearLayout titleContainerLayout;

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.subtitle_text)
    TextView subtitleText;

    @BindView(R.id.background_image)
    ImageView backgroundImage;

    /**
     * Set only by the Boolean constructor; an instance made through the no-argument constructor
     * keeps false.
     */
    boolean isEmbedded = false;

    /**
     * Created in setupBilling, passed to the price wheel dialog, and dropped in onDestroy.
     */
    private SubscriptionSelectionListener subscriptionSelectionListener;

    private void initNativeBilling() {
        setupBilling();
        setupAgreementText();
    }

    public SubscriptionFragment() {

    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public SubscriptionFragment(Boolean isEmbedded) {
        this.isEmbedded = isEmbedded;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container only supplies layout params and the fragment
        // manager attaches the view.
        View view = inflater.inflate(R.layout.fragment_subscription, container, false);
        // Fills the @BindView fields and wires the @OnClick handlers; every method below that
        // touches those fields depends on this having run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Styling is applied before the branch, so it holds for both the subscribed and the
        // purchase layouts.
        setupView();
        // Subscription state is read once, when the view is created, and is not checked again in
        // this fragment.
        if (UserDetails.getInstance().isSubscribed()) {
            setupManageSubscriptionTextView();
        } else {
            setupAgreementText();
            initNativeBilling();
        }
    }

    private void setupView() {
        // When not embedded, the layout's own colors and backgrounds are left untouched.
        if (isEmbedded) {
            int color = ContextCompat.getColor(getContext(), R.color.blackColor);
            backgroundImage.setVisibility(View.GONE);
            titleText.setTextColor(getResources().getColor(R.color.blackColor));
            subtitleText.setTextColor(getResources().getColor(R.color.blackColor));
            // Resource 0 removes the scroll view's background.
            scrollView.setBackgroundResource(0);
            agreementTextView.setTextColor(color);
            paymentDescriptionText.setTextColor(ContextCompat.getColor(getContext(), R.color.grayColor));
            monthlySubscriptionView.setBackgroundResource(R.drawable.artist_base_rounded_background);
            yearlySubscriptionView.setBackgroundResource(R.drawable.artist_base_rounded_background);
        }
    }

    private void setupManageSubscriptionTextView() {
        // The purchase options all live inside the scroll view, so hiding it leaves only the
        // manage text.
        scrollView.setVisibility(View.GONE);
        // Initialized with the context before the active platform is looked up.
        PlatformUtils.Companion.initialize(getContext());
        WalletManager.INSTANCE.geActiveSubscriptionPlatform(platform -> {
            String text = platform.getText();
            boolean keywordEmpty = platform.getKeyword().isEmpty();
            // With keyword "Store" the phrase is "Store Subscriptions"; with an empty keyword it
            // is just "Subscription".
            String linkPhrase = platform.getKeyword() + (keywordEmpty ? "" : " ") + "Subscription" + (keywordEmpty ? "" : "s");

            SpannableString ss = new SpannableString(text);
            // The text must contain linkPhrase; otherwise indexOf returns -1 and setSpan rejects
            // the negative start.
            int start = text.indexOf(linkPhrase);
            int end = start + linkPhrase.length();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opens the platform's URL in whichever app handles ACTION_VIEW.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(platform.getUrl())));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    // Black on the embedded screen's plain background, white otherwise.
                    ds.setColor(ContextCompat.getColor(getActivity(), isEmbedded ? R.color.blackColor : R.color.white));
                }
            };
            ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, taps on the text never reach the ClickableSpan.
            alreadySubscribedText.setMovementMethod(LinkMovementMethod.getInstance());
            alreadySubscribedText.setText(ss);
            alreadySubscribedText.setVisibility(View.VISIBLE);
            // The callback is a Kotlin function returning Unit, so the Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }


    /**
     * true enables and shows both cards and the payment description; false disables them and hides
     * them with GONE, so they take no space.
     */
    private void setSubscriptionViewsEnabled(boolean enabled) {
        monthlySubscriptionView.setEnabled(enabled);
        yearlySubscriptionView.setEnabled(enabled);

        int viewVisibility = enabled ? View.VISIBLE : View.GONE;
        monthlySubscriptionView.setVisibility(viewVisibility);
        yearlySubscriptionView.setVisibility(viewVisibility);
        paymentDescriptionLayout.setVisibility(viewVisibility);
    }

    private void setupAgreementText() {
        // The short terms text and the privacy policy text must both occur inside the full text,
        // or their index is -1 and setSpan throws.
        String fullText = Utils.getStringValue(R.string.subscription_terms, getActivity());
        String boldText = Utils.getStringValue(R.string.terms_and_conditions_text_short, getActivity());
        String linkText = Utils.getStringValue(R.string.privacy_policy, getActivity());

        SpannableString ss = new SpannableString(fullText);
        int startIndexLink = fullText.indexOf(boldText);
        int endIndexLink = startIndexLink + boldText.length();
        int startLinkPP = fullText.indexOf(linkText);
        int endLinkPP = startLinkPP + linkText.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the terms page, using the resource string as the title and a fixed URL.
                showUrl(Utils.getStringValue(R.string.terms_and_conditions, getActivity()), "https://www.vendor.example/platform-user-agreement/");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(getActivity(), isEmbedded ? R.color.blackColor : R.color.white));
                // Deriving bold from the current typeface keeps its font family.
                ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
            }

        };
        ClickableSpan clickableSpanPP = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showUrl(Utils.getStringValue(R.string.privacy_policy, getActivity()), "https://www.vendor.example/platform-privacy-policy/");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(getActivity(), isEmbedded ? R.color.blackColor : R.color.white));
                ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
            }
        };
        ss.setSpan(clickableSpan, startIndexLink, endIndexLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpanPP, startLinkPP, endLinkPP, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Needed so taps on the two spans are delivered to their onClick.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTextView.setText(ss);
    }

    private void setupBilling() {
        // If the offers were already requested, the cards are filled at once; otherwise the
        // progress bar stays visible until subscriptionsReceived runs.
        if (WalletManager.INSTANCE.getBillingProvider().haveRequestedSubscriptions()) {
            subscriptionsReceived();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            WalletManager.INSTANCE.getBillingProvider().requestSubscriptions();
        }
        // Created after either path; it is only used once a card is tapped.
        subscriptionSelectionListener = createSubscriptionSelectionListener();
    }

    private void configureSubscriptionViews(SubscriptionsProvider subscriptionsProvider) {

        // A null subscription for a period hides that period's card.
        Subscription subscription = subscriptionsProvider.getMonthlyConfig().getSubscriptionToDisplay();
        if (subscription != null) {
            monthlySubscriptionPrice.setText(subscription.getPrice());
            // A single subscription gets the price_text label, and several get prices_from_text.
            String pricesText = subscriptionsProvider.getMonthlyConfig().haveSingleSubscription() ?
                    Utils.getStringValue(R.string.price_text, getActivity()) : Utils.getStringValue(R.string.prices_from_text, getActivity());
            monthlyPricesText.setText(pricesText);
            monthlyTrialText.setText(subscriptionsProvider.getMonthlyConfig().getTrialText());
        } else {
            // Hiding here overrides the VISIBLE set just before by
            // setSubscriptionViewsEnabled(true) in subscriptionsReceived.
            monthlySubscriptionView.setVisibility(View.GONE);
        }

        subscription = subscriptionsProvider.getYearlyConfig().getSubscriptionToDisplay();
        if (subscription != null) {
            yearlySubscriptionPrice.setText(subscription.getPrice());
            String pricesText = subscriptionsProvider.getYearlyConfig().haveSingleSubscription() ?
                    Utils.getStringValue(R.string.price_text, getActivity()) : Utils.getStringValue(R.string.prices_from_text, getActivity());
            yearlyPricesText.setText(pricesText);
            yearlyTrialText.setText(subscriptionsProvider.getYearlyConfig().getTrialText());
        } else {
            yearlySubscriptionView.setVisibility(View.GONE);
        }
    }

    public void subscriptionsReceived() {
        // The cards are shown first so that configureSubscriptionViews can then hide a period with
        // nothing to display.
        progressBar.setVisibility(View.GONE);
        setSubscriptionViewsEnabled(true);
        configureSubscriptionViews(WalletManager.INSTANCE.getBillingProvider().getSubscriptionsProvider());
    }

    @OnClick(R.id.monthly_subscription_view)
    public void monthlySubscriptionViewClicked() {
        // The config is read at tap time from WalletManager, not kept from when the cards were
        // filled.
        SubscriptionConfig monthlyConfig = WalletManager.INSTANCE.getBillingProvider().getSubscriptionsProvider().getMonthlyConfig();
        onPurchaseViewClicked(monthlyConfig);
    }

    @OnClick(R.id.yearly_subscription_view)
    public void yearlySubscriptionViewClicked() {
        SubscriptionConfig yearlyConfig = WalletManager.INSTANCE.getBillingProvider().getSubscriptionsProvider().getYearlyConfig();
        onPurchaseViewClicked(yearlyConfig);
    }

    public void showPriceSelectorDialog(SubscriptionConfig subscriptionConfig) {
        // The dialog gets the current listener, which setupBilling created.
        new SubscriptionPricingWheelDialog(getActivity(), subscriptionSelectionListener, subscriptionConfig).show();
    }

    private void onPurchaseViewClicked(SubscriptionConfig subscriptionConfig) {
        // With one tier, the subscription at index 0 is bought directly; with more, the user picks
        // in the price wheel.
        if (subscriptionConfig.haveSingleTier()) {
            try {
                WalletManager.INSTANCE.purchaseSubscription(subscriptionConfig.getSubscriptionAt(0));
            } catch (NullPointerException e) {
                TalnoTecLogger.e(TAG, "Activity is NULL");
                FirebaseCrashlytics.getInstance().log("NULL Activity when attempting to purchase subscriptions");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            showPriceSelectorDialog(subscriptionConfig);
        }
    }

    public void showUrl(String title, String link) {
        // Delegates to the helper with this fragment as host, the title and the link.
        ChromeCustomTabHelperKt.presentChrome(this, title, link);
    }

    private void releaseResources() {
        // Runs from onDestroy, before super.onDestroy.
        subscriptionSelectionListener = null;
    }

    private SubscriptionSelectionListener createSubscriptionSelectionListener() {
        // Buys whatever the wheel selected, with the same NullPointerException handling as the
        // single-tier path.
        return subscription -> {
            try {
                WalletManager.INSTANCE.purchaseSubscription(subscription);

            } catch (NullPointerException e) {
                TalnoTecLogger.e(TAG, "Activity is NULL");
                FirebaseCrashlytics.getInstance().log("NULL Activity when attempting to purchase subscriptions");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        };
    }
}
