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
  private HelpFragment target;

  private View view2131362144;

  private View view2131362143;

  private View view2131362142;

  private View view2131362140;

  private View view2131362141;

  @UiThread
  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.help_terms_and_conditions_button, "field 'termsAndConditionsButton' and method 'setTermsAndConditionsButtonAction'");
    target.termsAndConditionsButton = Utils.castView(view, R.id.help_terms_and_conditions_button, "field 'termsAndConditionsButton'", Button.class);
    view2131362144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTermsAndConditionsButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_privacy_policy_button, "field 'privacyPolicyButton' and method 'setPrivacyPolicyButtonAction'");
    target.privacyPolicyButton = Utils.castView(view, R.id.help_privacy_policy_button, "field 'privacyPolicyButton'", Button.class);
    view2131362143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPrivacyPolicyButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_faq_button, "field 'faqButton' and method 'setFaqButtonAction'");
    target.faqButton = Utils.castView(view, R.id.help_faq_button, "field 'faqButton'", Button.class);
    view2131362142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setFaqButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_about_button, "field 'aboutButton' and method 'setAboutButtonAction'");
    target.aboutButton = Utils.castView(view, R.id.help_about_button, "field 'aboutButton'", Button.class);
    view2131362140 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setAboutButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_contact_us_button, "field 'contactUsButton' and method 'openEmailApplication'");
    target.contactUsButton = Utils.castView(view, R.id.help_contact_us_button, "field 'contactUsButton'", Button.class);
    view2131362141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openEmailApplication();
      }
    });
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.termsAndConditionsButton = null;
    target.privacyPolicyButton = null;
    target.faqButton = null;
    target.aboutButton = null;
    target.contactUsButton = null;
    target.appVersion = null;

    view2131362144.setOnClickListener(null);
    view2131362144 = null;
    view2131362143.setOnClickListener(null);
    view2131362143 = null;
    view2131362142.setOnClickListener(null);
    view2131362142 = null;
    view2131362140.setOnClickListener(null);
    view2131362140 = null;
    view2131362141.setOnClickListener(null);
    view2131362141 = null;
  }
}
