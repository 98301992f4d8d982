/*
 * Adapts DataAccessProvidersModule.providesInvitationCodesProvider to the Factory interface so the
 * component can wrap it in a caching provider. get calls the module method again on every call;
 * caching happens only in that wrapper.
 */
package com.talnotec.app.main.dependencies;

import com.talnotec.app.authentication.ui.signup.invitationcode.InvitationCodeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataAccessProvidersModule_ProvidesInvitationCodesProviderFactory implements Factory<InvitationCodeProvider> {
  private final DataAccessProvidersModule module;

  public DataAccessProvidersModule_ProvidesInvitationCodesProviderFactory(DataAccessProvidersModule module) {
    this.module = module;
  }

  @Override
  public InvitationCodeProvider get() {
    return providesInvitationCodesProvider(module);
  }

  public static DataAccessProvidersModule_ProvidesInvitationCodesProviderFactory create(DataAccessProvidersModule module) {
    return new DataAccessProvidersModule_ProvidesInvitationCodesProviderFactory(module);
  }

  public static InvitationCodeProvider providesInvitationCodesProvider(DataAccessProvidersModule instance) {
    // A null result from the module throws NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(instance.providesInvitationCodesProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
