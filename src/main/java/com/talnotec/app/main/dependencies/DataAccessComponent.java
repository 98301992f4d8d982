/*
 * Declares which classes the data-access graph can fill: three authentication presenters, the
 * notifications presenter and the base activity, each taking its providers from
 * DataAccessProvidersModule. @Singleton lets that module's singleton bindings be cached for the
 * life of one component instance.
 */
package com.talnotec.app.main.dependencies;

import com.talnotec.app.authentication.ui.login.EmailFragmentPresenterImpl;
import com.talnotec.app.authentication.ui.login.LoginPresenterImpl;
import com.talnotec.app.authentication.ui.pager.ViewPagerPresenterImpl;
import com.talnotec.app.main.mainActivity.BaseActivity;
import com.talnotec.app.main.notifications.NotificationsPresenterImpl;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = DataAccessProvidersModule.class)
public interface DataAccessComponent {

    void inject(NotificationsPresenterImpl notificationsPresenterImpl);

    void inject(EmailFragmentPresenterImpl emailFragmentPresenterImpl);

    void inject(ViewPagerPresenterImpl viewPagerPresenterImpl);

    void inject(LoginPresenterImpl loginPresenterImpl);

    void inject(BaseActivity baseActivity);
}
