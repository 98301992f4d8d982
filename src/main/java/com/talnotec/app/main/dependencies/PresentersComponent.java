/*
 * Lets the presenters graph fill a NotificationsFragment with objects from PresentersModule,
 * scoped to one component instance.
 */
package com.talnotec.app.main.dependencies;

import com.talnotec.app.main.notifications.NotificationsFragment;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = PresentersModule.class)
public interface PresentersComponent {

    void inject(NotificationsFragment notificationsFragment);
}
