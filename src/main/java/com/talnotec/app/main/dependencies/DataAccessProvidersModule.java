/*
 * Supplies the concrete data-access objects for the data-access component. Each method returns a
 * new implementation, and @Singleton means the component calls each one at most once and reuses
 * the result.
 */
package com.talnotec.app.main.dependencies;

import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeProvider;
import com.talnotec.app.authentication.ui.splashscreen.SplashProvider;
import com.talnotec.app.authentication.ui.splashscreen.SplashProviderImpl;
import com.talnotec.app.main.notifications.NotificationsProvider;
import com.talnotec.app.notifications.NotificationsProviderImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class DataAccessProvidersModule {

    @Provides
    @Singleton
    NotificationsProvider providesNotificationsDataAccessProvider() {
        return new NotificationsProviderImpl();
    }

    @Provides
    @Singleton
    InvitationCodeProvider providesInvitationCodesProvider() {
        // InvitationCodeProvider is created directly as a concrete class, with no separate
        // implementation type as the other two bindings have.
        return new InvitationCodeProvider();
    }

    @Provides
    @Singleton
    SplashProvider providesSplashProvider() {
        return new SplashProviderImpl();
    }
}
