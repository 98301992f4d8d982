/*
 * Connects HelpFragment's annotated fields and click handlers to the views of an inflated layout,
 * and undoes that connection. The constructor looks up each id under the source view, casts it to
 * the declared type and stores it in the target field. For the five buttons it also keeps a
 * private reference and installs a click listener that calls the matching handler. unbind may be
 * called once; it clears the target's fields, then removes the listeners through those private
 * references.
 */
package com.talnotec.app.main.help;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnotec.app.R;

public class HelpFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private HelpFragment target;

  /**
   * These five references let unbind remove the listeners after it has already nulled the target's
   * button fields.
   */
  private View viewTermsAndConditionsButton;

  private View viewPrivacyPolicyButton;

  private View viewFaqButton;

  private View viewAboutButton;

  private View viewContactUsButton;

  @UiThread
  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, and this description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.help_terms_and_conditions_button, "field 'termsAndConditionsButton' and method 'setTermsAndConditionsButtonAction'");
    target.termsAndConditionsButton = Utils.castView(view, R.id.help_terms_and_conditions_button, "field 'termsAndConditionsButton'", Button.class);
    viewTermsAndConditionsButton = view;
    // The debouncing listener ignores a repeat click that arrives before the main thread has
    // handled the previous one, so a fast double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setTermsAndConditionsButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_privacy_policy_button, "field 'privacyPolicyButton' and method 'setPrivacyPolicyButtonAction'");
    target.privacyPolicyButton = Utils.castView(view, R.id.help_privacy_policy_button, "field 'privacyPolicyButton'", Button.class);
    viewPrivacyPolicyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setPrivacyPolicyButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_faq_button, "field 'faqButton' and method 'setFaqButtonAction'");
    target.faqButton = Utils.castView(view, R.id.help_faq_button, "field 'faqButton'", Button.class);
    viewFaqButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setFaqButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_about_button, "field 'aboutButton' and method 'setAboutButtonAction'");
    target.aboutButton = Utils.castView(view, R.id.help_about_button, "field 'aboutButton'", Button.class);
    viewAboutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setAboutButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_contact_us_button, "field 'contactUsButton' and method 'openEmailApplication'");
    target.contactUsButton = Utils.castView(view, R.id.help_contact_us_button, "field 'contactUsButton'", Button.class);
    viewContactUsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openEmailApplication();
      }
    });
    // appVersion has no click handler, so findRequiredViewAsType does the lookup and cast in one
    // step and no private reference is kept.
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpFragment target = this.target;
    // A second unbind call fails here instead of reaching the already nulled fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.termsAndConditionsButton = null;
    target.privacyPolicyButton = null;
    target.faqButton = null;
    target.aboutButton = null;
    target.contactUsButton = null;
    target.appVersion = null;

    // Removing each listener drops the anonymous class's reference to the fragment, so a view that
    // outlives the fragment does not keep it reachable.
    viewTermsAndConditionsButton.setOnClickListener(null);
    viewTermsAndConditionsButton = null;
    viewPrivacyPolicyButton.setOnClickListener(null);
    viewPrivacyPolicyButton = null;
    viewFaqButton.setOnClickListener(null);
    viewFaqButton = null;
    viewAboutButton.setOnClickListener(null);
    viewAboutButton = null;
    viewContactUsButton.setOnClickListener(null);
    viewContactUsButton = null;
  }
}
