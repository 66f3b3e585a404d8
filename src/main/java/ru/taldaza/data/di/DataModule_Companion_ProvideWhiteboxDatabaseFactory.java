/*
 * Supplies the WhiteboxDatabase binding by delegating to
 * DataModule.Companion.provideWhiteboxDatabase with an opener and a SupportRecoveryRunner. get()
 * resolves the opener provider first and the recovery runner provider second. The static method
 * then forwards both values to the module and rejects a null result before returning it.
 */
package ru.taldaza.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.taldaza.data.WhiteboxDatabase;
import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.support.SupportRecoveryRunner;

public final class DataModule_Companion_ProvideWhiteboxDatabaseFactory implements Factory<WhiteboxDatabase> {
  private final Provider<SqlDelightDatabaseOpener> openerProvider;

  private final Provider<SupportRecoveryRunner> supportRecoveryRunnerProvider;

  private DataModule_Companion_ProvideWhiteboxDatabaseFactory(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<SupportRecoveryRunner> supportRecoveryRunnerProvider) {
    this.openerProvider = openerProvider;
    this.supportRecoveryRunnerProvider = supportRecoveryRunnerProvider;
  }

  @Override
  public WhiteboxDatabase get() {
    // Java evaluates arguments left to right, so any side effect of obtaining the opener happens
    // before the recovery runner is obtained.
    return provideWhiteboxDatabase(openerProvider.get(), supportRecoveryRunnerProvider.get());
  }

  public static DataModule_Companion_ProvideWhiteboxDatabaseFactory create(
      Provider<SqlDelightDatabaseOpener> openerProvider,
      Provider<SupportRecoveryRunner> supportRecoveryRunnerProvider) {
    return new DataModule_Companion_ProvideWhiteboxDatabaseFactory(openerProvider, supportRecoveryRunnerProvider);
  }

  public static WhiteboxDatabase provideWhiteboxDatabase(SqlDelightDatabaseOpener opener,
      SupportRecoveryRunner supportRecoveryRunner) {
    // A null WhiteboxDatabase from the module becomes a NullPointerException here, rather than
    // reaching the repositories that take a WhiteboxDatabase provider.
    return Preconditions.checkNotNullFromProvides(DataModule.Companion.provideWhiteboxDatabase(opener, supportRecoveryRunner));
  }
}
