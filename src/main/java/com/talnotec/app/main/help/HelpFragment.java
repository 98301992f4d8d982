/*
 * Shows a help screen whose five buttons each open a fixed web page under a localized title, and
 * which displays the app version text. ButterKnife binds the buttons and the version label in
 * onCreateView. It routes each button's click to one of the annotated handler methods, and all of
 * them funnel into openUrl.
 */
package com.talnotec.app.main.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnotec.app.R;
import com.talnotec.app.utility.ChromeCustomTabHelperKt;
import com.talnotec.app.utility.Utils;

public class HelpFragment extends Fragment {

    @BindView(R.id.help_terms_and_conditions_button)
    Button termsAndConditionsButton;

    @BindView(R.id.help_privacy_policy_button)
    Button privacyPolicyButton;

    @BindView(R.id.help_faq_button)
    Button faqButton;

    @BindView(R.id.help_about_button)
    Button aboutButton;

    @BindView(R.id.help_contact_us_button)
    Button contactUsButton;

    @BindView(R.id.app_version)
    TextView appVersion;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself. Attaching it here as well would hand the fragment a view that already
        // has a parent.
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        // Binding must run before the next line, since appVersion and the buttons stay null until
        // ButterKnife fills them from this view.
        ButterKnife.bind(this, view);

        appVersion.setText(Utils.getAppVersion(getActivity()));

        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each click handler below pairs a string resource title with a fixed address and hands both
     * to openUrl.
     */
    @OnClick(R.id.help_terms_and_conditions_button)
    public void setTermsAndConditionsButtonAction(){
      openUrl(getString(R.string.help_terms_and_conditions), "https://www.gigplatform.example/platform-user-agreement/");
    }

    @OnClick(R.id.help_privacy_policy_button)
    public void setPrivacyPolicyButtonAction(){
        openUrl(getString(R.string.privacy_policy), "https://www.gigplatform.example/platform-privacy-policy/");
    }

    @OnClick(R.id.help_faq_button)
    public void setFaqButtonAction(){
        openUrl(getString(R.string.help_faqs), "https://help.gigplatform.example/");
    }

    @OnClick(R.id.help_about_button)
    public void setAboutButtonAction(){
        openUrl(getString(R.string.help_about), "https://www.gigplatform.example/about/");
    }

    @OnClick(R.id.help_contact_us_button)
    public void openEmailApplication(){
        openUrl(getString(R.string.contact_us), "https://help.gigplatform.example/");
    }

    /**
     * All five buttons end here; it passes this fragment, the title and the URL to presentChrome.
     */
    private void openUrl(String title, String url) {
       ChromeCustomTabHelperKt.presentChrome(this, title, url);
    }


}
