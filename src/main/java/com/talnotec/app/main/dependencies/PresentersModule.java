/*
 * Supplies the notifications presenter; @Singleton makes the component create one
 * NotificationsPresenterImpl and reuse it for every injection.
 */
package com.talnotec.app.main.dependencies;

import com.talnotec.app.main.notifications.NotificationsPresenter;
import com.talnotec.app.main.notifications.NotificationsPresenterImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class PresentersModule {

    @Provides
    @Singleton
    NotificationsPresenter providesNotificationsPresenter() {
        return new NotificationsPresenterImpl();
    }
}
