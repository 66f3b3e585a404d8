/*
 * Wires the app's Hilt component tree. A singleton component is built from an
 * ApplicationContextModule, and below it sit activity-retained, activity, fragment, view,
 * view-model and service components, each holding references to its ancestors. Every binding is
 * served by a per-component SwitchingProvider whose integer id selects, in one switch, the
 * constructor or module method to run. Scoped bindings wrap that provider in DoubleCheck or
 * SingleCheck, so the object is built on the first get() and reused afterwards. The singleton
 * constructor only assigns provider fields, so nothing is built until a get() call pulls in a
 * binding and, through other fields, its dependencies. Hilt view models come from a class-keyed
 * provider map, while card and editor view models that need runtime arguments come from Factory
 * objects on the singleton component.
 */
package ru.taldaza.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.taldaza.app.di.AuthModule_ProvideAuthHttpClientFactory;
import ru.taldaza.app.di.AuthModule_ProvideAuthTransportFactory;
import ru.taldaza.app.di.AuthModule_ProvideAuthenticatingFactory;
import ru.taldaza.app.di.AuthModule_ProvideClientKeyPairGeneratorFactory;
import ru.taldaza.app.di.AuthModule_ProvideHasherFactory;
import ru.taldaza.app.di.AuthModule_ProvideNetworkLoggerFactory;
import ru.taldaza.app.di.AuthModule_ProvideRsaCipherFactory;
import ru.taldaza.app.di.AuthModule_ProvideSyncIdentityStoreFactory;
import ru.taldaza.app.di.AuthModule_ProvideUserAgentProviderFactory;
import ru.taldaza.app.di.CredentialStoreModule_ProvideSecureCredentialStoreFactory;
import ru.taldaza.app.di.DiagnosticsModule_BindDiagnosticEventEmitterFactory;
import ru.taldaza.app.di.DiagnosticsModule_BindDiagnosticLoggerInterfaceFactory;
import ru.taldaza.app.di.DiagnosticsModule_ProvideCrashEventRegistryFactory;
import ru.taldaza.app.di.DiagnosticsModule_ProvideDiagnosticLoggerFactory;
import ru.taldaza.app.di.PresentationsModule_ProvidePresentationSyncEngineFactory;
import ru.taldaza.app.di.PresentationsModule_ProvidePresentationVerifyingFactory;
import ru.taldaza.app.di.PresentationsModule_ProvideUsageLogStoreFactory;
import ru.taldaza.app.di.PresentationsModule_ProvideUsageStatisticUploaderFactory;
import ru.taldaza.app.di.PresentationsSyncTrigger;
import ru.taldaza.app.di.PresentationsUiModule_ProvidePresentationDeploymentReaderFactory;
import ru.taldaza.app.di.PresentationsUiModule_ProvidePresentationsScreenViewModelFactoryFactory;
import ru.taldaza.app.di.PresentationsUiModule_ProvidePresentationsSyncTriggerFactory;
import ru.taldaza.app.di.PresentationsUiModule_ProvidePresentationsWebHostFactoryFactory;
import ru.taldaza.app.di.PresentationsWebHostFactory;
import ru.taldaza.app.di.SupportModule_Companion_ProvideSupportDbSwapperFactory;
import ru.taldaza.app.di.SupportModule_Companion_ProvideSupportReportDownloaderFactory;
import ru.taldaza.app.di.SupportModule_Companion_ProvideSupportTokenStoreFactory;
import ru.taldaza.app.di.SyncModule_Companion_ProvideFailedBatchArtifactStoreFactory;
import ru.taldaza.app.di.SyncModule_Companion_ProvideSyncClientFactory;
import ru.taldaza.app.di.SyncStageStreamModule_ProvideSyncStageStreamProviderFactory;
import ru.taldaza.app.location.LocationManagerActivityProvider;
import ru.taldaza.app.sync.SyncCoordinator;
import ru.taldaza.auth.AuthClient;
import ru.taldaza.auth.AuthTransport;
import ru.taldaza.auth.Authenticating;
import ru.taldaza.auth.ClientKeyPairGenerator;
import ru.taldaza.core.reporting.SupportReporterAction;
import ru.taldaza.core.security.SecureCredentialStore;
import ru.taldaza.core.security.SupportTokenStore;
import ru.taldaza.core.security.SyncIdentityStore;
import ru.taldaza.data.WhiteboxDatabase;
import ru.taldaza.data.appconfig.HardcodedAppConfigProvider;
import ru.taldaza.data.appconfig.ServerSettingsAppConfigProvider;
import ru.taldaza.data.database.DatabaseBootstrap;
import ru.taldaza.data.database.DefaultDatabaseFileProvider;
import ru.taldaza.data.database.SqlDelightDatabaseOpener;
import ru.taldaza.data.database.WhiteboxDatabaseHolder;
import ru.taldaza.data.di.DataModule_Companion_ProvideDefaultsRootFactory;
import ru.taldaza.data.di.DataModule_Companion_ProvideWhiteboxDatabaseFactory;
import ru.taldaza.data.filtervalue.SharedPreferencesFilterValueStore;
import ru.taldaza.data.planning.SharedPreferencesCalendarVisibleItemsStore;
import ru.taldaza.data.reference.SqlDelightReferenceRepository;
import ru.taldaza.data.repository.SqlDelightActivityAuxLocationRepository;
import ru.taldaza.data.repository.SqlDelightActivityCancellationReasonRepository;
import ru.taldaza.data.repository.SqlDelightActivityDiscussionRepository;
import ru.taldaza.data.repository.SqlDelightActivityForEditRepository;
import ru.taldaza.data.repository.SqlDelightActivityRepository;
import ru.taldaza.data.repository.SqlDelightActivitySubTypeRepository;
import ru.taldaza.data.repository.SqlDelightActivityTypeRepository;
import ru.taldaza.data.repository.SqlDelightActivityUniqueIdReading;
import ru.taldaza.data.repository.SqlDelightCRStatusReasonRepository;
import ru.taldaza.data.repository.SqlDelightChangeRequestListRepository;
import ru.taldaza.data.repository.SqlDelightClientRepository;
import ru.taldaza.data.repository.SqlDelightClientToActivityRepository;
import ru.taldaza.data.repository.SqlDelightCompanyCardRepository;
import ru.taldaza.data.repository.SqlDelightCompanyRepository;
import ru.taldaza.data.repository.SqlDelightConferenceRepository;
import ru.taldaza.data.repository.SqlDelightContactCardRepository;
import ru.taldaza.data.repository.SqlDelightContactListRepository;
import ru.taldaza.data.repository.SqlDelightListConfigRepository;
import ru.taldaza.data.repository.SqlDelightPersonRepository;
import ru.taldaza.data.repository.SqlDelightPharmacyCardRepository;
import ru.taldaza.data.repository.SqlDelightQuizRepository;
import ru.taldaza.data.reset.FactoryResetOrchestrator;
import ru.taldaza.data.session.PrefsFirstSyncMarker;
import ru.taldaza.data.session.SharedPreferencesSessionStore;
import ru.taldaza.data.settings.BuildConfigAppVersionProvider;
import ru.taldaza.data.settings.settingsprofile.BundledSettingsProfileProvider;
import ru.taldaza.data.settings.settingsprofile.ServerSettingsProfileProvider;
import ru.taldaza.data.support.HttpUrlConnectionSupportGetClient;
import ru.taldaza.data.support.SharedPreferencesSupportModeStore;
import ru.taldaza.data.support.SupportHttpGetClient;
import ru.taldaza.data.support.SupportRecoveryRunner;
import ru.taldaza.data.sync.ListConfigMaterializer;
import ru.taldaza.data.sync.PersistentSyncMetadataStore;
import ru.taldaza.data.sync.SqlDelightSyncIdentityStore;
import ru.taldaza.data.sync.SyncComponentsFactory;
import ru.taldaza.data.userprefs.SharedPreferencesUserPreferencesStore;
import ru.taldaza.diagnostics.CrashEventRegistry;
import ru.taldaza.diagnostics.DiagnosticEventEmitter;
import ru.taldaza.diagnostics.DiagnosticLogger;
import ru.taldaza.diagnostics.DiagnosticLoggerImpl;
import ru.taldaza.domain.AppConfigProvider;
import ru.taldaza.domain.SyncClient;
import ru.taldaza.domain.entity.ColumnSpec;
import ru.taldaza.domain.entity.ListName;
import ru.taldaza.domain.filter.Filter;
import ru.taldaza.domain.filter.FilterRowSpec;
import ru.taldaza.domain.filter.FilterValueStore;
import ru.taldaza.domain.pharmacycard.PharmacyCardReading;
import ru.taldaza.domain.pharmacycard.PharmacyCardWriting;
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsReading;
import ru.taldaza.domain.quiz.QuizRepository;
import ru.taldaza.domain.reference.ReferenceTable;
import ru.taldaza.domain.repository.ListConfigRepository;
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider;
import ru.taldaza.domain.sort.SortKey;
import ru.taldaza.domain.support.SupportDbSwapping;
import ru.taldaza.domain.support.SupportModeStore;
import ru.taldaza.domain.support.SupportReportDownloading;
import ru.taldaza.domain.usecase.CalendarClock;
import ru.taldaza.features.activitycard.ActivityCardMode;
import ru.taldaza.features.activitycard.ActivityCardModule_ProvideCalendarClockFactory;
import ru.taldaza.features.activitycard.ActivityCardViewModel;
import ru.taldaza.features.activitycard.PostponedActivitySeed;
import ru.taldaza.features.calendar.CalendarViewModel;
import ru.taldaza.features.calendar.CalendarViewModel_HiltModules;
import ru.taldaza.features.calendar.CalendarViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ru.taldaza.features.calendar.CalendarViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ru.taldaza.features.calendar.PlanningDropCoordinator;
import ru.taldaza.features.calendar.PlanningDropCoordinator_HiltModules;
import ru.taldaza.features.calendar.PlanningDropCoordinator_HiltModules_BindsModule_Binds_LazyMapKey;
import ru.taldaza.features.calendar.PlanningDropCoordinator_HiltModules_KeyModule_Provide_LazyMapKey;
import ru.taldaza.features.calendar.PlanningPanelViewModel;
import ru.taldaza.features.calendar.PlanningPanelViewModel_HiltModules;
import ru.taldaza.features.calendar.PlanningPanelViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ru.taldaza.features.calendar.PlanningPanelViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ru.taldaza.features.changes.ChangeRequestListViewModel;
import ru.taldaza.features.changes.ChangeRequestListViewModel_HiltModules;
import ru.taldaza.features.changes.ChangeRequestListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ru.taldaza.features.changes.ChangeRequestListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ru.taldaza.features.clients.ClientsListViewModel;
import ru.taldaza.features.clients.ClientsListViewModel_HiltModules;
import ru.taldaza.features.clients.ClientsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ru.taldaza.features.clients.ClientsListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ru.taldaza.features.companies.CompaniesListViewModel;
import ru.taldaza.features.companies.CompaniesListViewModel_HiltModules;
import ru.taldaza.features.companies.CompaniesListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ru.taldaza.features.companies.CompaniesListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ru.taldaza.features.companies.CompanyCardMode;
import ru.taldaza.features.companies.CompanyCardViewModel;
import ru.taldaza.features.contacts.ContactCardMode;
import ru.taldaza.features.contacts.ContactCardViewModel;
import ru.taldaza.features.contacts.ContactPreviewViewModel;
import ru.taldaza.features.contacts.ContactsListViewModel;
import ru.taldaza.features.contacts.ContactsListViewModel_HiltModules;
import ru.taldaza.features.contacts.ContactsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ru.taldaza.features.contacts.ContactsListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ru.taldaza.features.editors.columns.ColumnsEditorViewModel;
import ru.taldaza.features.editors.filters.FiltersEditorViewModel;
import ru.taldaza.features.editors.filters.RefOptionPickerViewModel;
import ru.taldaza.features.editors.sort.SortEditorViewModel;
import ru.taldaza.features.login.LoginViewModel;
import ru.taldaza.features.login.LoginViewModel_HiltModules;
import ru.taldaza.features.login.LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ru.taldaza.features.login.LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ru.taldaza.features.main.RootViewModel;
import ru.taldaza.features.main.RootViewModel_HiltModules;
import ru.taldaza.features.main.RootViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ru.taldaza.features.main.RootViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ru.taldaza.features.presentations.PresentationsScreenViewModelFactory;
import ru.taldaza.features.settings.SettingsViewModel;
import ru.taldaza.features.settings.SettingsViewModel_HiltModules;
import ru.taldaza.features.settings.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ru.taldaza.features.settings.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ru.taldaza.features.settings.SupportViewModel;
import ru.taldaza.features.settings.SupportViewModel_HiltModules;
import ru.taldaza.features.settings.SupportViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ru.taldaza.features.settings.SupportViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ru.taldaza.features.splash.SplashViewModel;
import ru.taldaza.features.splash.SplashViewModel_HiltModules;
import ru.taldaza.features.splash.SplashViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ru.taldaza.features.splash.SplashViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ru.taldaza.features.sync.SyncScreenViewModel;
import ru.taldaza.features.sync.SyncScreenViewModel_HiltModules;
import ru.taldaza.features.sync.SyncScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ru.taldaza.features.sync.SyncScreenViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ru.taldaza.features.sync.SyncStageStreamProvider;
import ru.taldaza.network.crypto.Hasher;
import ru.taldaza.network.crypto.RSACipher;
import ru.taldaza.network.http.HttpClient;
import ru.taldaza.network.http.NetworkLogger;
import ru.taldaza.network.http.UserAgentProvider;
import ru.taldaza.network.payload.FailedBatchArtifactStore;
import ru.taldaza.presentations.engine.PresentationSyncEngine;
import ru.taldaza.presentations.storage.PresentationDeploymentReader;
import ru.taldaza.presentations.storage.UsageLogStore;
import ru.taldaza.presentations.usage.UsageStatisticUploader;
import ru.taldaza.supportreport.BundleBuilder;
import ru.taldaza.supportreport.ReportUploader;
import ru.taldaza.supportreport.SupportReporterImpl;
import ru.taldaza.supportreport.SupportReporting;
import ru.taldaza.supportreport.di.SupportReportModule_ProvideBundleBuilderFactory;
import ru.taldaza.supportreport.di.SupportReportModule_ProvideReportUploaderFactory;
import ru.taldaza.supportreport.di.SupportReportModule_ProvideSupportReporterActionFactory;
import ru.taldaza.supportreport.di.SupportReportModule_ProvideSupportReporterFactory;
import ru.taldaza.supportreport.di.SupportReportModule_ProvideSupportReportingFactory;
import ru.taldaza.sync.registry.PresentationVerifying;

/**
 * Every component implementation is a private nested class, so builder() is the only way in; all
 * other components are reached through the builder methods that each component returns. The
 * suppressed warnings cover the unchecked (T) casts in each SwitchingProvider and the raw Map and
 * Provider types used for the lazily keyed maps.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DaggerWhiteboxApplication_HiltComponents_SingletonC {
  // Private, so the outer class works only as a holder for the nested types and is never
  // instantiated; callers start from builder().
  private DaggerWhiteboxApplication_HiltComponents_SingletonC() {
  }

  // Returns a new Builder on each call, so builders are never shared between components.
  public static Builder builder() {
    return new Builder();
  }

  // Collects the one module the singleton component cannot build itself. The setter rejects null
  // at once with NullPointerException, and build() throws IllegalStateException if the setter was
  // never called, so a missing context surfaces at startup rather than at the first injection.
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Each call creates a separate SingletonCImpl with its own provider fields. Two build() calls
     * therefore give two object graphs whose scoped instances, such as the database and the sync
     * coordinator, are not shared between them.
     */
    public WhiteboxApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // Handed out by SingletonCImpl.retainedComponentBuilder(). It keeps the singleton parent so that
  // the retained component it builds, and every component below it, can reach the application-wide
  // providers.
  private static final class ActivityRetainedCBuilder implements WhiteboxApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public WhiteboxApplication_HiltComponents.ActivityRetainedC build() {
      // The holder is a required input: build() throws IllegalStateException when
      // savedStateHandleHolder() was not called first, and the setter itself rejects null.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // Created by ActivityRetainedCImpl.activityComponentBuilder(). It carries both ancestors because
  // ActivityCImpl passes them on to view model, fragment and view builders.
  private static final class ActivityCBuilder implements WhiteboxApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * The activity is required. Its presence is checked here, but ActivityCImpl keeps only its
     * parent references; the activity object reaches MainActivity injection through
     * injectMainActivity instead.
     */
    @Override
    public WhiteboxApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Carries the whole ancestor chain (singleton, retained, activity), because FragmentCImpl needs
  // the activity component to look up view model factories and needs all three to build components
  // for views inside fragments.
  private static final class FragmentCBuilder implements WhiteboxApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    /**
     * The fragment must be set before build(); otherwise checkBuilderRequirement throws
     * IllegalStateException naming the Fragment class.
     */
    @Override
    public WhiteboxApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Deepest builder in the tree. It receives four ancestors from
  // FragmentCImpl.viewWithFragmentComponentBuilder() and adds the View, which build() requires.
  private static final class ViewWithFragmentCBuilder implements WhiteboxApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public WhiteboxApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Builds components for views attached directly to an activity. Unlike ViewWithFragmentCBuilder
  // it has no fragment level, so it needs only the three ancestors above the activity.
  private static final class ViewCBuilder implements WhiteboxApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public WhiteboxApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Hilt uses this builder to create one ViewModelCImpl per view model. Both the SavedStateHandle
  // and the ViewModelLifecycle must be set before build(), in either order, or
  // IllegalStateException is thrown; the handle is what view model constructors later receive.
  private static final class ViewModelCBuilder implements WhiteboxApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * Checks both inputs before constructing. The lifecycle is required here even though
     * ViewModelCImpl only forwards it to initialize().
     */
    @Override
    public WhiteboxApplication_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Service components hang directly off the singleton component, not off an activity, so this
  // builder keeps only the singleton parent and the required Service.
  private static final class ServiceCBuilder implements WhiteboxApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public WhiteboxApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Declares no providers and overrides nothing. It keeps references to its four ancestors so any
  // binding resolved for a view inside a fragment can reach activity- and application-level
  // objects. The View passed in is checked by the builder but not stored.
  private static final class ViewWithFragmentCImpl extends WhiteboxApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  // Fragment-level component that adds no bindings of its own. It forwards view model factory
  // lookup to its activity, so a fragment sees exactly the same set of Hilt view model keys and
  // the same ViewModelCBuilder wiring as its host activity.
  private static final class FragmentCImpl extends WhiteboxApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    FragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Delegates instead of building its own factory. Each call still yields a new
     * InternalFactoryFactory, because ActivityCImpl assembles one afresh every time it is asked.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Children of a fragment get a fresh builder holding all three ancestors plus this fragment
     * component; one builder per view is expected.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  // Component for views hosted directly by an activity. Like ViewWithFragmentCImpl it only keeps
  // ancestor references and defines no providers.
  private static final class ViewCImpl extends WhiteboxApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }
  }

  // Activity-level component. It performs members injection on MainActivity and gives Hilt what
  // its default view model factory needs: the key set naming which classes are Hilt view models,
  // and a ViewModelCBuilder that creates a ViewModelCImpl for each view model request.
  private static final class ActivityCImpl extends WhiteboxApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Builds a 13-entry map keyed by each view model's class-name string from its lazyClassKeyName
     * constant, with the Boolean that KeyModule.provide() returns as the value. The capacity of 13
     * matches the 13 put calls. Adding a Hilt view model means a put here and a matching provider
     * entry in ViewModelCImpl's map, so keep the two lists in step.
     */
    Map keySetMapOfClassOfAndBooleanBuilder() {
      MapBuilder builder = MapBuilder.newMapBuilder(13);
      builder.put(CalendarViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CalendarViewModel_HiltModules.KeyModule.provide());
      builder.put(ChangeRequestListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ChangeRequestListViewModel_HiltModules.KeyModule.provide());
      builder.put(ClientsListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ClientsListViewModel_HiltModules.KeyModule.provide());
      builder.put(CompaniesListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CompaniesListViewModel_HiltModules.KeyModule.provide());
      builder.put(ContactsListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ContactsListViewModel_HiltModules.KeyModule.provide());
      builder.put(LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LoginViewModel_HiltModules.KeyModule.provide());
      builder.put(PlanningDropCoordinator_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlanningDropCoordinator_HiltModules.KeyModule.provide());
      builder.put(PlanningPanelViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlanningPanelViewModel_HiltModules.KeyModule.provide());
      builder.put(RootViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RootViewModel_HiltModules.KeyModule.provide());
      builder.put(SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingsViewModel_HiltModules.KeyModule.provide());
      builder.put(SplashViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SplashViewModel_HiltModules.KeyModule.provide());
      builder.put(SupportViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SupportViewModel_HiltModules.KeyModule.provide());
      builder.put(SyncScreenViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SyncScreenViewModel_HiltModules.KeyModule.provide());
      return builder.build();
    }

    /**
     * Public entry Hilt calls during activity injection; it delegates to the private helper, which
     * returns the instance, and discards that return value.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    /**
     * Rebuilds the map on every call. LazyClassKeyMap presents the string-keyed map as one looked
     * up by Class, matching entries by class name, so no view model class has to be loaded just to
     * build the map.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return LazyClassKeyMap.<Boolean>of(keySetMapOfClassOfAndBooleanBuilder());
    }

    /**
     * Returns a new builder tied to this activity's retained parent, so view models created
     * through it see the same singleton providers as the activity.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Pairs the view model key set with a new ViewModelCBuilder. Hilt's default factory uses the
     * keys to decide whether a requested class is one of its view models and the builder to create
     * a ViewModelC, whose provider map then constructs the instance.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Sets six fields, all from singleton-scoped providers, so every MainActivity instance,
     * including one recreated after a configuration change, receives the same objects. The
     * settings profile field gets ServerSettingsProfileProvider, the same object
     * settingsProfileProvider() returns. The presentations trigger and the screen factory both
     * lead back to the one cached SyncClient and PresentationSyncEngine.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectUserPreferencesStore(instance, singletonCImpl.sharedPreferencesUserPreferencesStoreProvider.get());
      MainActivity_MembersInjector.injectSupportReporterAction(instance, singletonCImpl.provideSupportReporterActionProvider.get());
      MainActivity_MembersInjector.injectSettingsProfileProvider(instance, singletonCImpl.serverSettingsProfileProvider.get());
      MainActivity_MembersInjector.injectPresentationsScreenVMFactory(instance, singletonCImpl.providePresentationsScreenViewModelFactoryProvider.get());
      MainActivity_MembersInjector.injectPresentationsSyncTrigger(instance, singletonCImpl.providePresentationsSyncTriggerProvider.get());
      MainActivity_MembersInjector.injectPresentationsWebHostFactory(instance, singletonCImpl.providePresentationsWebHostFactoryProvider.get());
      return instance;
    }
  }

  // A new instance is built for each Hilt view model request. It keeps the SavedStateHandle it was
  // built with and creates 13 providers that are not wrapped in DoubleCheck, so every get()
  // constructs a fresh view model, while the repositories and stores passed into it are the shared
  // singleton instances.
  private static final class ViewModelCImpl extends WhiteboxApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Read at get() time by the SwitchingProvider cases for the calendar, change request, client,
     * company and contact list view models; the remaining eight view models are built without it.
     */
    private final SavedStateHandle savedStateHandle;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Assigned in initialize(), which the constructor runs before returning; the map builder below
     * only copies these references, so it must not run before construction has finished.
     */
    Provider<CalendarViewModel> calendarViewModelProvider;

    Provider<ChangeRequestListViewModel> changeRequestListViewModelProvider;

    Provider<ClientsListViewModel> clientsListViewModelProvider;

    Provider<CompaniesListViewModel> companiesListViewModelProvider;

    Provider<ContactsListViewModel> contactsListViewModelProvider;

    Provider<LoginViewModel> loginViewModelProvider;

    Provider<PlanningDropCoordinator> planningDropCoordinatorProvider;

    Provider<PlanningPanelViewModel> planningPanelViewModelProvider;

    Provider<RootViewModel> rootViewModelProvider;

    Provider<SettingsViewModel> settingsViewModelProvider;

    Provider<SplashViewModel> splashViewModelProvider;

    Provider<SupportViewModel> supportViewModelProvider;

    Provider<SyncScreenViewModel> syncScreenViewModelProvider;

    ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;

      // Runs after savedStateHandle is stored, although the providers read it only later, when
      // get() is called.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Keyed by the same class-name strings as the activity's key set, but taken from the
     * BindsModule constants, with the providers as values. The map therefore constructs nothing
     * itself; a view model is built only when Hilt calls get() on the entry for the requested
     * class.
     */
    Map hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder() {
      MapBuilder builder = MapBuilder.newMapBuilder(13);
      builder.put(CalendarViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, calendarViewModelProvider);
      builder.put(ChangeRequestListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, changeRequestListViewModelProvider);
      builder.put(ClientsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, clientsListViewModelProvider);
      builder.put(CompaniesListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, companiesListViewModelProvider);
      builder.put(ContactsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, contactsListViewModelProvider);
      builder.put(LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, loginViewModelProvider);
      builder.put(PlanningDropCoordinator_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, planningDropCoordinatorProvider);
      builder.put(PlanningPanelViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, planningPanelViewModelProvider);
      builder.put(RootViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, rootViewModelProvider);
      builder.put(SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, settingsViewModelProvider);
      builder.put(SplashViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, splashViewModelProvider);
      builder.put(SupportViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, supportViewModelProvider);
      builder.put(SyncScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, syncScreenViewModelProvider);
      return builder.build();
    }

    /**
     * Each id must match its case in SwitchingProvider.get(); for example
     * calendarViewModelProvider gets 0, which builds a CalendarViewModel, and
     * syncScreenViewModelProvider gets 12. Because get() casts its result to T unchecked, an id
     * paired with the wrong field type would fail only with a ClassCastException where the value
     * is used, not here.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.calendarViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.changeRequestListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.clientsListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.companiesListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.contactsListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.planningDropCoordinatorProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.planningPanelViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.rootViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.splashViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.supportViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.syncScreenViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
    }

    /**
     * Rebuilt on each call, but the values are the same provider objects created in initialize(),
     * so asking for the map never builds a view model.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder());
    }

    /**
     * Empty, so no view model is built through Hilt's assisted map. The card and editor view
     * models that take runtime arguments come from Factory objects exposed by the singleton
     * component instead.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * One class serves all 13 view model bindings. The id fixed at construction selects which
     * constructor to call, and the stored component references let each case reach singleton
     * providers and this component's SavedStateHandle.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case calls get() on the singleton providers at the moment of construction, so those
        // dependencies are built on first use and returned from cache afterwards; only the view
        // model object itself is new on every call.
        switch (id) {
          case 0: // ru.taldaza.features.calendar.CalendarViewModel 
          // The same cached SqlDelightActivityRepository fills two constructor parameters, the
          // second and third argument, because both come from one DoubleCheck provider; the handle
          // is this view model component's own SavedStateHandle.
          return (T) new CalendarViewModel(singletonCImpl.sqlDelightActivityRepositoryProvider.get(), singletonCImpl.serverSettingsProfileProvider.get(), singletonCImpl.sqlDelightActivityRepositoryProvider.get(), singletonCImpl.sqlDelightClientToActivityRepositoryProvider.get(), singletonCImpl.sqlDelightActivityForEditRepositoryProvider.get(), singletonCImpl.sharedPreferencesCalendarVisibleItemsStoreProvider.get(), viewModelCImpl.savedStateHandle);

          case 1: // ru.taldaza.features.changes.ChangeRequestListViewModel 
          return (T) new ChangeRequestListViewModel(singletonCImpl.sqlDelightChangeRequestListRepositoryProvider.get(), viewModelCImpl.savedStateHandle);

          case 2: // ru.taldaza.features.clients.ClientsListViewModel 
          // The client, company and contact list view models, like the planning panel, receive the
          // same cached SqlDelightListConfigRepository and SharedPreferencesFilterValueStore that
          // the column, sort and filter editor factories use, so all of them work on one instance
          // of each.
          return (T) new ClientsListViewModel(singletonCImpl.sqlDelightClientRepositoryProvider.get(), singletonCImpl.sqlDelightListConfigRepositoryProvider.get(), singletonCImpl.sharedPreferencesFilterValueStoreProvider.get(), viewModelCImpl.savedStateHandle);

          case 3: // ru.taldaza.features.companies.CompaniesListViewModel 
          return (T) new CompaniesListViewModel(singletonCImpl.sqlDelightCompanyRepositoryProvider.get(), singletonCImpl.sqlDelightListConfigRepositoryProvider.get(), singletonCImpl.sharedPreferencesFilterValueStoreProvider.get(), viewModelCImpl.savedStateHandle);

          case 4: // ru.taldaza.features.contacts.ContactsListViewModel 
          return (T) new ContactsListViewModel(singletonCImpl.sqlDelightContactListRepositoryProvider.get(), singletonCImpl.sqlDelightListConfigRepositoryProvider.get(), singletonCImpl.sharedPreferencesFilterValueStoreProvider.get(), viewModelCImpl.savedStateHandle);

          case 5: // ru.taldaza.features.login.LoginViewModel 
          // Reading provideAuthenticatingProvider here is what first builds the AuthClient chain
          // (case 79) if nothing has asked for it before, including the shared HttpClient and the
          // crypto providers.
          return (T) new LoginViewModel(singletonCImpl.sharedPreferencesSessionStoreProvider.get(), singletonCImpl.provideAuthenticatingProvider.get());

          case 6: // ru.taldaza.features.calendar.PlanningDropCoordinator 
          // As with the calendar, one SqlDelightActivityRepository instance is passed twice, here
          // in the third and fourth position.
          return (T) new PlanningDropCoordinator(singletonCImpl.serverSettingsProfileProvider.get(), singletonCImpl.sqlDelightActivityTypeRepositoryProvider.get(), singletonCImpl.sqlDelightActivityRepositoryProvider.get(), singletonCImpl.sqlDelightActivityRepositoryProvider.get(), singletonCImpl.sqlDelightClientToActivityRepositoryProvider.get());

          case 7: // ru.taldaza.features.calendar.PlanningPanelViewModel 
          // SqlDelightCompanyRepository appears in both the first and the last position; both
          // arguments are the same cached object.
          return (T) new PlanningPanelViewModel(singletonCImpl.sqlDelightCompanyRepositoryProvider.get(), singletonCImpl.sqlDelightContactListRepositoryProvider.get(), singletonCImpl.sqlDelightListConfigRepositoryProvider.get(), singletonCImpl.serverSettingsProfileProvider.get(), singletonCImpl.sharedPreferencesFilterValueStoreProvider.get(), singletonCImpl.sqlDelightClientRepositoryProvider.get(), singletonCImpl.sqlDelightCompanyRepositoryProvider.get());

          case 8: // ru.taldaza.features.main.RootViewModel 
          // Takes eight singletons, among them the database file provider, the database holder and
          // the SyncClient. Building it triggers construction of the SyncCoordinator graph when
          // that has not yet happened.
          return (T) new RootViewModel(singletonCImpl.sharedPreferencesSessionStoreProvider.get(), singletonCImpl.provideSecureCredentialStoreProvider.get(), singletonCImpl.defaultDatabaseFileProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get(), singletonCImpl.provideSyncClientProvider.get(), singletonCImpl.provideSupportReporterActionProvider.get(), singletonCImpl.prefsFirstSyncMarkerProvider.get(), singletonCImpl.persistentSyncMetadataStoreProvider.get());

          case 9: // ru.taldaza.features.settings.SettingsViewModel 
          return (T) new SettingsViewModel(singletonCImpl.sharedPreferencesUserPreferencesStoreProvider.get(), singletonCImpl.sharedPreferencesSessionStoreProvider.get(), singletonCImpl.buildConfigAppVersionProvider.get(), singletonCImpl.factoryResetOrchestratorProvider.get());

          case 10: // ru.taldaza.features.splash.SplashViewModel 
          // Shares its SharedPreferencesSupportModeStore and SupportDbSwapping instances with
          // SupportViewModel (case 11), since both read the same DoubleCheck providers.
          return (T) new SplashViewModel(singletonCImpl.databaseBootstrapProvider.get(), singletonCImpl.sharedPreferencesSupportModeStoreProvider.get(), singletonCImpl.provideSupportDbSwapperProvider.get());

          case 11: // ru.taldaza.features.settings.SupportViewModel 
          return (T) new SupportViewModel(singletonCImpl.provideSupportTokenStoreProvider.get(), singletonCImpl.provideSupportReportDownloaderProvider.get(), singletonCImpl.provideSupportDbSwapperProvider.get(), singletonCImpl.sharedPreferencesSupportModeStoreProvider.get());

          case 12: // ru.taldaza.features.sync.SyncScreenViewModel 
          // Its SyncClient (case 55) and SyncStageStreamProvider (case 70) are both built around
          // the single cached SyncCoordinator, so the screen reads stage updates from the same
          // coordinator it starts syncs through.
          return (T) new SyncScreenViewModel(singletonCImpl.provideSyncClientProvider.get(), singletonCImpl.prefsFirstSyncMarkerProvider.get(), singletonCImpl.provideSupportReporterActionProvider.get(), singletonCImpl.provideSyncStageStreamProvider.get());

          // Ids 0 to 12 are the only ones assigned in initialize(); any other id would reach here
          // and fail on the first get(), not when the provider was created.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Component that outlives an activity's configuration changes. It holds only the retained
  // lifecycle binding and is the parent of both activity and view model components, which is why
  // ViewModelCBuilder takes it as an argument.
  private static final class ActivityRetainedCImpl extends WhiteboxApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck keeps one ActivityRetainedLifecycle per retained component, so every
      // getActivityRetainedLifecycle() call returns the same object. The holder parameter is not
      // read here.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new builder per request; each activity instance created under this retained component
      // gets its own ActivityCImpl sharing this parent.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Only id 0 is defined; the lifecycle comes from Hilt's own lifecycle module factory, which
     * takes no inputs from this component.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Service component with no providers of its own; it keeps the singleton parent, and the Service
  // argument checked by its builder is not stored.
  private static final class ServiceCImpl extends WhiteboxApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }
  }

  // Application-wide component. Its fields are Provider wrappers assigned by the four initialize
  // methods: most are DoubleCheck, so each binding is built at most once per component, on the
  // first get(), and then shared by all consumers. The eight view model factories use SingleCheck,
  // and one HTTP client field is left unwrapped. Child components and Factory objects read these
  // fields directly.
  private static final class SingletonCImpl extends WhiteboxApplication_HiltComponents.SingletonC {
    /**
     * Source of the application Context. Cases that need a Context call
     * ApplicationContextModule_ProvideContextFactory with this module each time instead of caching
     * the Context in a field.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self reference passed to every SwitchingProvider and child builder, so nested code reaches
     * this component's fields under the same name everywhere.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Concrete logger. The DiagnosticLogger binding (case 12) and the DiagnosticEventEmitter
     * binding (case 5) are both built from the instance this provider caches, and
     * WhiteboxApplication receives this same instance.
     */
    Provider<DiagnosticLoggerImpl> provideDiagnosticLoggerProvider;

    /**
     * Directory from DataModule (case 48), used only by SqlDelightListConfigRepository in this
     * component.
     */
    Provider<File> provideDefaultsRootProvider;

    Provider<DiagnosticLogger> bindDiagnosticLoggerInterfaceProvider;

    Provider<DefaultDatabaseFileProvider> defaultDatabaseFileProvider;

    Provider<DatabaseBootstrap> databaseBootstrapProvider;

    /**
     * One WhiteboxDatabase, built from the opener and the support recovery runner. Classes that
     * take it directly keep that very instance, while those given WhiteboxDatabaseHolder (often
     * together with the opener) reach the database through the holder instead.
     */
    Provider<WhiteboxDatabase> provideWhiteboxDatabaseProvider;

    Provider<WhiteboxDatabaseHolder> whiteboxDatabaseHolderProvider;

    Provider<SqlDelightDatabaseOpener> sqlDelightDatabaseOpenerProvider;

    Provider<SharedPreferencesSupportModeStore> sharedPreferencesSupportModeStoreProvider;

    Provider<SupportReportDownloading> provideSupportReportDownloaderProvider;

    Provider<SupportDbSwapping> provideSupportDbSwapperProvider;

    Provider<SupportTokenStore> provideSupportTokenStoreProvider;

    Provider<SupportRecoveryRunner> supportRecoveryRunnerProvider;

    Provider<ReportUploader> provideReportUploaderProvider;

    Provider<DiagnosticEventEmitter> bindDiagnosticEventEmitterProvider;

    Provider<CrashEventRegistry> provideCrashEventRegistryProvider;

    Provider<ServerSettingsAppConfigProvider> serverSettingsAppConfigProvider;

    Provider<SecureCredentialStore> provideSecureCredentialStoreProvider;

    Provider<BuildConfigAppVersionProvider> buildConfigAppVersionProvider;

    Provider<HardcodedAppConfigProvider> hardcodedAppConfigProvider;

    Provider<PersistentSyncMetadataStore> persistentSyncMetadataStoreProvider;

    Provider<BundleBuilder> provideBundleBuilderProvider;

    /**
     * Shared by the SupportReporting (case 1) and SupportReporterAction (case 54) bindings, so
     * both are built from one reporter object.
     */
    Provider<SupportReporterImpl> provideSupportReporterProvider;

    Provider<SupportReporting> provideSupportReportingProvider;

    Provider<SupportReporterAction> provideSupportReporterActionProvider;

    Provider<SqlDelightActivityRepository> sqlDelightActivityRepositoryProvider;

    Provider<SqlDelightClientToActivityRepository> sqlDelightClientToActivityRepositoryProvider;

    Provider<SqlDelightActivityForEditRepository> sqlDelightActivityForEditRepositoryProvider;

    Provider<SqlDelightActivityTypeRepository> sqlDelightActivityTypeRepositoryProvider;

    Provider<SqlDelightActivityCancellationReasonRepository> sqlDelightActivityCancellationReasonRepositoryProvider;

    Provider<SqlDelightActivitySubTypeRepository> sqlDelightActivitySubTypeRepositoryProvider;

    Provider<SqlDelightActivityDiscussionRepository> sqlDelightActivityDiscussionRepositoryProvider;

    Provider<SqlDelightActivityAuxLocationRepository> sqlDelightActivityAuxLocationRepositoryProvider;

    Provider<LocationManagerActivityProvider> locationManagerActivityProvider;

    Provider<SqlDelightConferenceRepository> sqlDelightConferenceRepositoryProvider;

    Provider<SqlDelightPersonRepository> sqlDelightPersonRepositoryProvider;

    Provider<BundledSettingsProfileProvider> bundledSettingsProfileProvider;

    Provider<ServerSettingsProfileProvider> serverSettingsProfileProvider;

    Provider<SqlDelightClientRepository> sqlDelightClientRepositoryProvider;

    Provider<SqlDelightCompanyRepository> sqlDelightCompanyRepositoryProvider;

    Provider<SqlDelightQuizRepository> sqlDelightQuizRepositoryProvider;

    Provider<CalendarClock> provideCalendarClockProvider;

    Provider<SqlDelightActivityUniqueIdReading> sqlDelightActivityUniqueIdReadingProvider;

    /**
     * The eight Factory providers use SingleCheck, which caches without locking; if two threads
     * race on the first get(), each may build a factory. Each factory keeps only the captured
     * component reference, so whichever instance is kept behaves the same.
     */
    Provider<ActivityCardViewModel.Factory> factoryProvider;

    Provider<SqlDelightPharmacyCardRepository> sqlDelightPharmacyCardRepositoryProvider;

    Provider<SqlDelightCompanyCardRepository> sqlDelightCompanyCardRepositoryProvider;

    Provider<SqlDelightCRStatusReasonRepository> sqlDelightCRStatusReasonRepositoryProvider;

    Provider<CompanyCardViewModel.Factory> factoryProvider2;

    Provider<SqlDelightContactCardRepository> sqlDelightContactCardRepositoryProvider;

    Provider<ContactCardViewModel.Factory> factoryProvider3;

    Provider<SqlDelightContactListRepository> sqlDelightContactListRepositoryProvider;

    Provider<ContactPreviewViewModel.Factory> factoryProvider4;

    Provider<SqlDelightListConfigRepository> sqlDelightListConfigRepositoryProvider;

    Provider<ColumnsEditorViewModel.Factory> factoryProvider5;

    Provider<SortEditorViewModel.Factory> factoryProvider6;

    Provider<SharedPreferencesFilterValueStore> sharedPreferencesFilterValueStoreProvider;

    Provider<SqlDelightReferenceRepository> sqlDelightReferenceRepositoryProvider;

    Provider<FiltersEditorViewModel.Factory> factoryProvider7;

    Provider<RefOptionPickerViewModel.Factory> factoryProvider8;

    Provider<SyncCoordinator> syncCoordinatorProvider;

    Provider<SyncClient> provideSyncClientProvider;

    Provider<SyncStageStreamProvider> provideSyncStageStreamProvider;

    Provider<SharedPreferencesUserPreferencesStore> sharedPreferencesUserPreferencesStoreProvider;

    Provider<PresentationsScreenViewModelFactory> providePresentationsScreenViewModelFactoryProvider;

    Provider<PresentationsSyncTrigger> providePresentationsSyncTriggerProvider;

    Provider<PresentationsWebHostFactory> providePresentationsWebHostFactoryProvider;

    Provider<SqlDelightChangeRequestListRepository> sqlDelightChangeRequestListRepositoryProvider;

    Provider<SharedPreferencesSessionStore> sharedPreferencesSessionStoreProvider;

    Provider<Authenticating> provideAuthenticatingProvider;

    Provider<FactoryResetOrchestrator> factoryResetOrchestratorProvider;

    Provider<SharedPreferencesCalendarVisibleItemsStore> sharedPreferencesCalendarVisibleItemsStoreProvider;

    /**
     * Interface binding cached by DoubleCheck around the concrete provider below;
     * SupportReportDownloading (case 88) reads this field, not the concrete one.
     */
    Provider<SupportHttpGetClient> bindSupportHttpGetClientProvider;

    /**
     * Not wrapped: each get() on this field alone constructs a new
     * HttpUrlConnectionSupportGetClient.
     */
    Provider<HttpUrlConnectionSupportGetClient> httpUrlConnectionSupportGetClientProvider;

    Provider<ListConfigMaterializer> listConfigMaterializerProvider;

    Provider<PrefsFirstSyncMarker> prefsFirstSyncMarkerProvider;

    Provider<HttpClient> provideAuthHttpClientProvider;

    Provider<AuthTransport> provideAuthTransportProvider;

    Provider<ClientKeyPairGenerator> provideClientKeyPairGeneratorProvider;

    Provider<FailedBatchArtifactStore> provideFailedBatchArtifactStoreProvider;

    Provider<Hasher> provideHasherProvider;

    Provider<NetworkLogger> provideNetworkLoggerProvider;

    Provider<PresentationDeploymentReader> providePresentationDeploymentReaderProvider;

    Provider<PresentationSyncEngine> providePresentationSyncEngineProvider;

    Provider<PresentationVerifying> providePresentationVerifyingProvider;

    Provider<RSACipher> provideRsaCipherProvider;

    Provider<SyncIdentityStore> provideSyncIdentityStoreProvider;

    Provider<UsageLogStore> provideUsageLogStoreProvider;

    Provider<UsageStatisticUploader> provideUsageStatisticUploaderProvider;

    Provider<UserAgentProvider> provideUserAgentProvider;

    Provider<SqlDelightSyncIdentityStore> sqlDelightSyncIdentityStoreProvider;

    Provider<SyncComponentsFactory> syncComponentsFactoryProvider;

    /**
     * Assigns every provider field across four initialize calls and calls no get(), so nothing is
     * constructed here. Objects are created only when the application, a child component or an
     * entry point asks for one. Because SwitchingProvider cases read sibling fields at get() time,
     * the order of assignments mostly does not matter; the exception is the pair at the end of
     * initialize4.
     */
    SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);
      initialize4(applicationContextModuleParam);

    }

    /**
     * Builds a new, unscoped AuthClient on each call from eight cached providers. Its only caller
     * here is case 79, and since that result is cached by DoubleCheck, one AuthClient backs
     * Authenticating for the component's life.
     */
    AuthClient authClient() {
      return new AuthClient(provideAuthTransportProvider.get(), provideRsaCipherProvider.get(), provideHasherProvider.get(), provideClientKeyPairGeneratorProvider.get(), provideSecureCredentialStoreProvider.get(), provideSyncIdentityStoreProvider.get(), serverSettingsAppConfigProvider.get(), bindDiagnosticLoggerInterfaceProvider.get());
    }

    /**
     * Pairs each field with the id of its case in SwitchingProvider.get(). Ids follow no field
     * order; for example sqlDelightDatabaseOpenerProvider gets 3 and is assigned after
     * defaultDatabaseFileProvider (4) and bindDiagnosticEventEmitterProvider (5), which works
     * because nothing is resolved here.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      this.provideDiagnosticLoggerProvider = DoubleCheck.provider(new SwitchingProvider<DiagnosticLoggerImpl>(singletonCImpl, 0));
      this.defaultDatabaseFileProvider = DoubleCheck.provider(new SwitchingProvider<DefaultDatabaseFileProvider>(singletonCImpl, 4));
      this.bindDiagnosticEventEmitterProvider = DoubleCheck.provider(new SwitchingProvider<DiagnosticEventEmitter>(singletonCImpl, 5));
      this.sqlDelightDatabaseOpenerProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightDatabaseOpener>(singletonCImpl, 3));
      this.sharedPreferencesSupportModeStoreProvider = DoubleCheck.provider(new SwitchingProvider<SharedPreferencesSupportModeStore>(singletonCImpl, 8));
      this.supportRecoveryRunnerProvider = DoubleCheck.provider(new SwitchingProvider<SupportRecoveryRunner>(singletonCImpl, 7));
      this.provideWhiteboxDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<WhiteboxDatabase>(singletonCImpl, 6));
      this.hardcodedAppConfigProvider = DoubleCheck.provider(new SwitchingProvider<HardcodedAppConfigProvider>(singletonCImpl, 10));
      this.whiteboxDatabaseHolderProvider = DoubleCheck.provider(new SwitchingProvider<WhiteboxDatabaseHolder>(singletonCImpl, 11));
      this.bindDiagnosticLoggerInterfaceProvider = DoubleCheck.provider(new SwitchingProvider<DiagnosticLogger>(singletonCImpl, 12));
      this.serverSettingsAppConfigProvider = DoubleCheck.provider(new SwitchingProvider<ServerSettingsAppConfigProvider>(singletonCImpl, 9));
      this.provideReportUploaderProvider = DoubleCheck.provider(new SwitchingProvider<ReportUploader>(singletonCImpl, 13));
      this.provideSecureCredentialStoreProvider = DoubleCheck.provider(new SwitchingProvider<SecureCredentialStore>(singletonCImpl, 14));
      this.buildConfigAppVersionProvider = DoubleCheck.provider(new SwitchingProvider<BuildConfigAppVersionProvider>(singletonCImpl, 15));
      this.persistentSyncMetadataStoreProvider = DoubleCheck.provider(new SwitchingProvider<PersistentSyncMetadataStore>(singletonCImpl, 16));
      this.provideSupportReporterProvider = DoubleCheck.provider(new SwitchingProvider<SupportReporterImpl>(singletonCImpl, 2));
      this.provideSupportReportingProvider = DoubleCheck.provider(new SwitchingProvider<SupportReporting>(singletonCImpl, 1));
      this.provideCrashEventRegistryProvider = DoubleCheck.provider(new SwitchingProvider<CrashEventRegistry>(singletonCImpl, 17));
      this.provideBundleBuilderProvider = DoubleCheck.provider(new SwitchingProvider<BundleBuilder>(singletonCImpl, 18));
      // Database-backed repositories start here. All of them are DoubleCheck-scoped, so every view
      // model and Factory that needs, for instance, SqlDelightActivityRepository receives the same
      // object.
      this.sqlDelightActivityRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightActivityRepository>(singletonCImpl, 20));
      this.sqlDelightClientToActivityRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightClientToActivityRepository>(singletonCImpl, 21));
      this.sqlDelightActivityForEditRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightActivityForEditRepository>(singletonCImpl, 22));
      this.sqlDelightActivityTypeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightActivityTypeRepository>(singletonCImpl, 23));
      this.sqlDelightActivityCancellationReasonRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightActivityCancellationReasonRepository>(singletonCImpl, 24));
      this.sqlDelightActivitySubTypeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightActivitySubTypeRepository>(singletonCImpl, 25));
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.sqlDelightActivityDiscussionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightActivityDiscussionRepository>(singletonCImpl, 26));
      this.sqlDelightActivityAuxLocationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightActivityAuxLocationRepository>(singletonCImpl, 27));
      this.locationManagerActivityProvider = DoubleCheck.provider(new SwitchingProvider<LocationManagerActivityProvider>(singletonCImpl, 28));
      this.sqlDelightConferenceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightConferenceRepository>(singletonCImpl, 29));
      this.sqlDelightPersonRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightPersonRepository>(singletonCImpl, 30));
      this.bundledSettingsProfileProvider = DoubleCheck.provider(new SwitchingProvider<BundledSettingsProfileProvider>(singletonCImpl, 32));
      // serverSettingsProfileProvider (31) is assigned after bundledSettingsProfileProvider (32),
      // the object it wraps; since the wrap happens only inside get(), swapping these lines would
      // change nothing.
      this.serverSettingsProfileProvider = DoubleCheck.provider(new SwitchingProvider<ServerSettingsProfileProvider>(singletonCImpl, 31));
      this.sqlDelightClientRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightClientRepository>(singletonCImpl, 33));
      this.sqlDelightCompanyRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightCompanyRepository>(singletonCImpl, 34));
      this.sqlDelightQuizRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightQuizRepository>(singletonCImpl, 35));
      this.provideCalendarClockProvider = DoubleCheck.provider(new SwitchingProvider<CalendarClock>(singletonCImpl, 36));
      this.sqlDelightActivityUniqueIdReadingProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightActivityUniqueIdReading>(singletonCImpl, 37));
      // SingleCheck instead of DoubleCheck, as for every view model Factory below. The factory
      // object is cached, but each create() call on it still builds a new ActivityCardViewModel.
      this.factoryProvider = SingleCheck.provider(new SwitchingProvider<ActivityCardViewModel.Factory>(singletonCImpl, 19));
      this.sqlDelightPharmacyCardRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightPharmacyCardRepository>(singletonCImpl, 38));
      this.sqlDelightCompanyCardRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightCompanyCardRepository>(singletonCImpl, 40));
      this.sqlDelightCRStatusReasonRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightCRStatusReasonRepository>(singletonCImpl, 41));
      this.factoryProvider2 = SingleCheck.provider(new SwitchingProvider<CompanyCardViewModel.Factory>(singletonCImpl, 39));
      this.sqlDelightContactCardRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightContactCardRepository>(singletonCImpl, 43));
      this.factoryProvider3 = SingleCheck.provider(new SwitchingProvider<ContactCardViewModel.Factory>(singletonCImpl, 42));
      this.sqlDelightContactListRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightContactListRepository>(singletonCImpl, 45));
      this.factoryProvider4 = SingleCheck.provider(new SwitchingProvider<ContactPreviewViewModel.Factory>(singletonCImpl, 44));
      // The defaults root directory must be resolvable before the list config repository (47) is
      // first built, which is guaranteed because both fields are set before the constructor
      // returns.
      this.provideDefaultsRootProvider = DoubleCheck.provider(new SwitchingProvider<File>(singletonCImpl, 48));
      this.sqlDelightListConfigRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightListConfigRepository>(singletonCImpl, 47));
      this.factoryProvider5 = SingleCheck.provider(new SwitchingProvider<ColumnsEditorViewModel.Factory>(singletonCImpl, 46));
      this.factoryProvider6 = SingleCheck.provider(new SwitchingProvider<SortEditorViewModel.Factory>(singletonCImpl, 49));
    }

    /**
     * This batch covers the sync stack. SyncClient (55) and SyncStageStreamProvider (70) each read
     * syncCoordinatorProvider (56), so both wrap one coordinator, and the coordinator in turn
     * reads the HTTP client, identity store and presentation providers assigned just above.
     */
    @SuppressWarnings("unchecked")
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      this.sharedPreferencesFilterValueStoreProvider = DoubleCheck.provider(new SwitchingProvider<SharedPreferencesFilterValueStore>(singletonCImpl, 51));
      this.sqlDelightReferenceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightReferenceRepository>(singletonCImpl, 52));
      this.factoryProvider7 = SingleCheck.provider(new SwitchingProvider<FiltersEditorViewModel.Factory>(singletonCImpl, 50));
      this.factoryProvider8 = SingleCheck.provider(new SwitchingProvider<RefOptionPickerViewModel.Factory>(singletonCImpl, 53));
      this.provideSupportReporterActionProvider = DoubleCheck.provider(new SwitchingProvider<SupportReporterAction>(singletonCImpl, 54));
      this.sqlDelightSyncIdentityStoreProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightSyncIdentityStore>(singletonCImpl, 58));
      this.provideSyncIdentityStoreProvider = DoubleCheck.provider(new SwitchingProvider<SyncIdentityStore>(singletonCImpl, 57));
      this.provideNetworkLoggerProvider = DoubleCheck.provider(new SwitchingProvider<NetworkLogger>(singletonCImpl, 60));
      this.provideUserAgentProvider = DoubleCheck.provider(new SwitchingProvider<UserAgentProvider>(singletonCImpl, 61));
      this.provideAuthHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<HttpClient>(singletonCImpl, 59));
      this.syncComponentsFactoryProvider = DoubleCheck.provider(new SwitchingProvider<SyncComponentsFactory>(singletonCImpl, 62));
      this.prefsFirstSyncMarkerProvider = DoubleCheck.provider(new SwitchingProvider<PrefsFirstSyncMarker>(singletonCImpl, 63));
      this.providePresentationSyncEngineProvider = DoubleCheck.provider(new SwitchingProvider<PresentationSyncEngine>(singletonCImpl, 64));
      this.provideUsageLogStoreProvider = DoubleCheck.provider(new SwitchingProvider<UsageLogStore>(singletonCImpl, 66));
      this.provideUsageStatisticUploaderProvider = DoubleCheck.provider(new SwitchingProvider<UsageStatisticUploader>(singletonCImpl, 65));
      this.providePresentationVerifyingProvider = DoubleCheck.provider(new SwitchingProvider<PresentationVerifying>(singletonCImpl, 67));
      this.listConfigMaterializerProvider = DoubleCheck.provider(new SwitchingProvider<ListConfigMaterializer>(singletonCImpl, 68));
      this.provideFailedBatchArtifactStoreProvider = DoubleCheck.provider(new SwitchingProvider<FailedBatchArtifactStore>(singletonCImpl, 69));
      this.syncCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<SyncCoordinator>(singletonCImpl, 56));
      this.provideSyncClientProvider = DoubleCheck.provider(new SwitchingProvider<SyncClient>(singletonCImpl, 55));
      this.providePresentationDeploymentReaderProvider = DoubleCheck.provider(new SwitchingProvider<PresentationDeploymentReader>(singletonCImpl, 71));
      this.provideSyncStageStreamProvider = DoubleCheck.provider(new SwitchingProvider<SyncStageStreamProvider>(singletonCImpl, 70));
      this.sharedPreferencesUserPreferencesStoreProvider = DoubleCheck.provider(new SwitchingProvider<SharedPreferencesUserPreferencesStore>(singletonCImpl, 72));
      this.providePresentationsScreenViewModelFactoryProvider = DoubleCheck.provider(new SwitchingProvider<PresentationsScreenViewModelFactory>(singletonCImpl, 73));
      this.providePresentationsSyncTriggerProvider = DoubleCheck.provider(new SwitchingProvider<PresentationsSyncTrigger>(singletonCImpl, 74));
    }

    /**
     * Last batch: authentication, reset, database bootstrap and support tooling. Authenticating
     * (79) draws its transport, cipher, hasher and key generator from fields set a few lines
     * later, which works because they are read only on get().
     */
    @SuppressWarnings("unchecked")
    private void initialize4(final ApplicationContextModule applicationContextModuleParam) {
      this.providePresentationsWebHostFactoryProvider = DoubleCheck.provider(new SwitchingProvider<PresentationsWebHostFactory>(singletonCImpl, 75));
      this.sharedPreferencesCalendarVisibleItemsStoreProvider = DoubleCheck.provider(new SwitchingProvider<SharedPreferencesCalendarVisibleItemsStore>(singletonCImpl, 76));
      this.sqlDelightChangeRequestListRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SqlDelightChangeRequestListRepository>(singletonCImpl, 77));
      this.sharedPreferencesSessionStoreProvider = DoubleCheck.provider(new SwitchingProvider<SharedPreferencesSessionStore>(singletonCImpl, 78));
      this.provideAuthenticatingProvider = DoubleCheck.provider(new SwitchingProvider<Authenticating>(singletonCImpl, 79));
      this.provideAuthTransportProvider = DoubleCheck.provider(new SwitchingProvider<AuthTransport>(singletonCImpl, 80));
      this.provideRsaCipherProvider = DoubleCheck.provider(new SwitchingProvider<RSACipher>(singletonCImpl, 81));
      this.provideHasherProvider = DoubleCheck.provider(new SwitchingProvider<Hasher>(singletonCImpl, 82));
      this.provideClientKeyPairGeneratorProvider = DoubleCheck.provider(new SwitchingProvider<ClientKeyPairGenerator>(singletonCImpl, 83));
      this.factoryResetOrchestratorProvider = DoubleCheck.provider(new SwitchingProvider<FactoryResetOrchestrator>(singletonCImpl, 84));
      this.databaseBootstrapProvider = DoubleCheck.provider(new SwitchingProvider<DatabaseBootstrap>(singletonCImpl, 85));
      this.provideSupportDbSwapperProvider = DoubleCheck.provider(new SwitchingProvider<SupportDbSwapping>(singletonCImpl, 86));
      this.provideSupportTokenStoreProvider = DoubleCheck.provider(new SwitchingProvider<SupportTokenStore>(singletonCImpl, 87));
      // Left unscoped on purpose of the code below: this field is the delegate that the next line
      // wraps, not a cached binding on its own.
      this.httpUrlConnectionSupportGetClientProvider = new SwitchingProvider<HttpUrlConnectionSupportGetClient>(singletonCImpl, 89);
      // Reads the field assigned on the line above, so these two lines must stay in this order;
      // DoubleCheck.provider needs a non-null delegate. The raw cast lets the concrete client's
      // provider serve the SupportHttpGetClient binding, and DoubleCheck turns it into one cached
      // instance.
      this.bindSupportHttpGetClientProvider = DoubleCheck.provider((Provider) this.httpUrlConnectionSupportGetClientProvider);
      this.provideSupportReportDownloaderProvider = DoubleCheck.provider(new SwitchingProvider<SupportReportDownloading>(singletonCImpl, 88));
    }

    /**
     * Empty set: no module contributes a value, so Hilt falls back to its default for fragment
     * context handling.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    /**
     * Each call returns a new builder; Hilt asks for one whenever it needs a fresh
     * activity-retained component.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Services get a new builder per request, parented directly on this component.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Delegates to the private helper below; the returned instance is ignored.
     */
    @Override
    public void injectWhiteboxApplication(WhiteboxApplication whiteboxApplication) {
      injectWhiteboxApplication2(whiteboxApplication);
    }

    /**
     * Returns the interface binding (case 12), built from the same DiagnosticLoggerImpl that
     * WhiteboxApplication receives.
     */
    @Override
    public DiagnosticLogger diagnosticLogger() {
      return bindDiagnosticLoggerInterfaceProvider.get();
    }

    /**
     * Entry point for a view model with runtime arguments: it returns the SingleCheck-cached
     * factory, and callers obtain a new ActivityCardViewModel from each create() call.
     */
    @Override
    public ActivityCardViewModel.Factory activityCardViewModelFactory() {
      return factoryProvider.get();
    }

    @Override
    public QuizRepository quizRepository() {
      return sqlDelightQuizRepositoryProvider.get();
    }

    /**
     * Reading, writing and dynamics reading (this method and the next two) all return the same
     * cached SqlDelightPharmacyCardRepository, so writes made through one interface are made on
     * the object the others read from.
     */
    @Override
    public PharmacyCardReading pharmacyCardReading() {
      return sqlDelightPharmacyCardRepositoryProvider.get();
    }

    @Override
    public PharmacyCardWriting pharmacyCardWriting() {
      return sqlDelightPharmacyCardRepositoryProvider.get();
    }

    @Override
    public CompanyCardViewModel.Factory companyCardViewModelFactory() {
      return factoryProvider2.get();
    }

    @Override
    public PharmacyDynamicsReading pharmacyDynamicsReading() {
      return sqlDelightPharmacyCardRepositoryProvider.get();
    }

    @Override
    public ContactCardViewModel.Factory contactCardViewModelFactory() {
      return factoryProvider3.get();
    }

    @Override
    public ContactPreviewViewModel.Factory contactPreviewViewModelFactory() {
      return factoryProvider4.get();
    }

    @Override
    public ColumnsEditorViewModel.Factory columnsEditorViewModelFactory() {
      return factoryProvider5.get();
    }

    @Override
    public SortEditorViewModel.Factory sortEditorViewModelFactory() {
      return factoryProvider6.get();
    }

    @Override
    public FiltersEditorViewModel.Factory filtersEditorViewModelFactory() {
      return factoryProvider7.get();
    }

    @Override
    public RefOptionPickerViewModel.Factory refOptionPickerViewModelFactory() {
      return factoryProvider8.get();
    }

    /**
     * Same instance the list view models and the column and sort editor factories receive.
     */
    @Override
    public ListConfigRepository listConfigRepository() {
      return sqlDelightListConfigRepositoryProvider.get();
    }

    /**
     * Same SharedPreferencesFilterValueStore the list view models, the filters editor and
     * FactoryResetOrchestrator use.
     */
    @Override
    public FilterValueStore filterValueStore() {
      return sharedPreferencesFilterValueStoreProvider.get();
    }

    @Override
    public SupportReporterAction supportReporterAction() {
      return provideSupportReporterActionProvider.get();
    }

    @Override
    public SupportReporting supportReporting() {
      return provideSupportReportingProvider.get();
    }

    @Override
    public BundleBuilder bundleBuilder() {
      return provideBundleBuilderProvider.get();
    }

    /**
     * Exposes ServerSettingsAppConfigProvider, not HardcodedAppConfigProvider; the hardcoded
     * provider is only an input to it (case 9).
     */
    @Override
    public AppConfigProvider appConfigProvider() {
      return serverSettingsAppConfigProvider.get();
    }

    /**
     * Returns the one cached SyncClient; MainActivity's presentations trigger and the root and
     * sync view models use this same object.
     */
    @Override
    public SyncClient syncClient() {
      return provideSyncClientProvider.get();
    }

    @Override
    public SyncStageStreamProvider syncStageStreamProvider() {
      return provideSyncStageStreamProvider.get();
    }

    @Override
    public SettingsProfileProvider settingsProfileProvider() {
      // Same ServerSettingsProfileProvider passed to the calendar, planning and card view models.
      return serverSettingsProfileProvider.get();
    }

    @Override
    public SupportModeStore supportModeStore() {
      return sharedPreferencesSupportModeStoreProvider.get();
    }

    private WhiteboxApplication injectWhiteboxApplication2(WhiteboxApplication instance) {
      WhiteboxApplication_MembersInjector.injectDiagnosticLogger(instance, provideDiagnosticLoggerProvider.get());
      WhiteboxApplication_MembersInjector.injectSupportReporting(instance, provideSupportReportingProvider.get());
      WhiteboxApplication_MembersInjector.injectCrashEventRegistry(instance, provideCrashEventRegistryProvider.get());
      WhiteboxApplication_MembersInjector.injectBundleBuilder(instance, provideBundleBuilderProvider.get());
      return instance;
    }

    /**
     * One class serves all 90 singleton bindings, ids 0 to 89. A case reads dependencies only
     * through the component's provider fields, so a scoped dependency is never duplicated by a
     * case building it directly.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case returns exactly one binding. The (T) cast is unchecked, so each case must
        // build the type its field expects; the type comments beside the case labels record which
        // one.
        switch (id) {
          case 0: // ru.taldaza.diagnostics.DiagnosticLoggerImpl 
          // Root of diagnostics: built from the Context alone, so logging is available before the
          // database or any network object exists.
          return (T) DiagnosticsModule_ProvideDiagnosticLoggerFactory.provideDiagnosticLogger(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 1: // ru.taldaza.supportreport.SupportReporting 
          // Wraps the cached SupportReporterImpl; reading this binding first triggers case 2 and
          // its ten dependencies.
          return (T) SupportReportModule_ProvideSupportReportingFactory.provideSupportReporting(singletonCImpl.provideSupportReporterProvider.get());

          case 2: // ru.taldaza.supportreport.SupportReporterImpl 
          // Takes ten dependencies, including both the database opener and the WhiteboxDatabase
          // itself, plus the default database file provider, so reporting can see the opener, the
          // database instance and the file provider together.
          return (T) SupportReportModule_ProvideSupportReporterFactory.provideSupportReporter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.provideWhiteboxDatabaseProvider.get(), singletonCImpl.serverSettingsAppConfigProvider.get(), singletonCImpl.bindDiagnosticLoggerInterfaceProvider.get(), singletonCImpl.provideReportUploaderProvider.get(), singletonCImpl.provideSecureCredentialStoreProvider.get(), singletonCImpl.buildConfigAppVersionProvider.get(), singletonCImpl.persistentSyncMetadataStoreProvider.get(), singletonCImpl.defaultDatabaseFileProvider.get());

          case 3: // ru.taldaza.data.database.SqlDelightDatabaseOpener 
          // First get() builds a chain: the opener needs the file provider (4) and the event
          // emitter (5), and the emitter needs the logger (0), so opening the database path also
          // creates the diagnostics logger.
          return (T) new SqlDelightDatabaseOpener(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.defaultDatabaseFileProvider.get(), singletonCImpl.bindDiagnosticEventEmitterProvider.get());

          case 4: // ru.taldaza.data.database.DefaultDatabaseFileProvider 
          return (T) new DefaultDatabaseFileProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // ru.taldaza.diagnostics.DiagnosticEventEmitter 
          return (T) DiagnosticsModule_BindDiagnosticEventEmitterFactory.bindDiagnosticEventEmitter(singletonCImpl.provideDiagnosticLoggerProvider.get());

          case 6: // ru.taldaza.data.WhiteboxDatabase 
          // Built by DataModule from the opener and SupportRecoveryRunner (7); the runner in turn
          // needs the file provider and the support mode store, so support-mode state is available
          // before the database binding exists.
          return (T) DataModule_Companion_ProvideWhiteboxDatabaseFactory.provideWhiteboxDatabase(singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.supportRecoveryRunnerProvider.get());

          case 7: // ru.taldaza.data.support.SupportRecoveryRunner 
          return (T) new SupportRecoveryRunner(singletonCImpl.defaultDatabaseFileProvider.get(), singletonCImpl.sharedPreferencesSupportModeStoreProvider.get());

          case 8: // ru.taldaza.data.support.SharedPreferencesSupportModeStore 
          return (T) new SharedPreferencesSupportModeStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // ru.taldaza.data.appconfig.ServerSettingsAppConfigProvider 
          // Wraps HardcodedAppConfigProvider (10) and reads through the opener and holder, logging
          // through the shared DiagnosticLogger.
          return (T) new ServerSettingsAppConfigProvider(singletonCImpl.hardcodedAppConfigProvider.get(), singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get(), singletonCImpl.bindDiagnosticLoggerInterfaceProvider.get());

          case 10: // ru.taldaza.data.appconfig.HardcodedAppConfigProvider 
          return (T) new HardcodedAppConfigProvider();

          case 11: // ru.taldaza.data.database.WhiteboxDatabaseHolder 
          // Holds the opener only; the many repositories that take this holder all share one
          // instance.
          return (T) new WhiteboxDatabaseHolder(singletonCImpl.sqlDelightDatabaseOpenerProvider.get());

          case 12: // ru.taldaza.diagnostics.DiagnosticLogger 
          // Interface binding produced from the cached DiagnosticLoggerImpl; most classes in this
          // component receive this field rather than the concrete one.
          return (T) DiagnosticsModule_BindDiagnosticLoggerInterfaceFactory.bindDiagnosticLoggerInterface(singletonCImpl.provideDiagnosticLoggerProvider.get());

          case 13: // ru.taldaza.supportreport.ReportUploader 
          return (T) SupportReportModule_ProvideReportUploaderFactory.provideReportUploader(singletonCImpl.bindDiagnosticLoggerInterfaceProvider.get());

          case 14: // ru.taldaza.core.security.SecureCredentialStore 
          return (T) CredentialStoreModule_ProvideSecureCredentialStoreFactory.provideSecureCredentialStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 15: // ru.taldaza.data.settings.BuildConfigAppVersionProvider 
          return (T) new BuildConfigAppVersionProvider();

          case 16: // ru.taldaza.data.sync.PersistentSyncMetadataStore 
          // Built from the Context alone; shared by SupportReporterImpl, SyncCoordinator and
          // RootViewModel.
          return (T) new PersistentSyncMetadataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 17: // ru.taldaza.diagnostics.CrashEventRegistry 
          return (T) DiagnosticsModule_ProvideCrashEventRegistryFactory.provideCrashEventRegistry();

          case 18: // ru.taldaza.supportreport.BundleBuilder 
          // Uses the same opener and WhiteboxDatabase instances as SupportReporterImpl.
          return (T) SupportReportModule_ProvideBundleBuilderFactory.provideBundleBuilder(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.provideWhiteboxDatabaseProvider.get(), singletonCImpl.bindDiagnosticLoggerInterfaceProvider.get());

          case 19: // ru.taldaza.features.activitycard.ActivityCardViewModel.Factory 
          // The anonymous factory captures only singletonCImpl. Each create() call builds a new
          // ActivityCardViewModel from the caller's mode and seed plus fresh get() calls on the
          // cached providers, so the runtime arguments vary per call while every repository
          // argument is a shared instance.
          return (T) new ActivityCardViewModel.Factory()  {
            @Override
            public ActivityCardViewModel create(ActivityCardMode mode,
                PostponedActivitySeed postponedSeed) {
              // Several parameters repeat one object: the discussion repository fills three, the
              // conference repository four and the person repository two, each time the same
              // cached instance. The argument order must match ActivityCardViewModel's
              // constructor, since several slots share a type.
              return new ActivityCardViewModel(mode, postponedSeed, singletonCImpl.sqlDelightActivityRepositoryProvider.get(), singletonCImpl.sqlDelightClientToActivityRepositoryProvider.get(), singletonCImpl.sqlDelightActivityForEditRepositoryProvider.get(), singletonCImpl.sqlDelightActivityTypeRepositoryProvider.get(), singletonCImpl.sqlDelightActivityCancellationReasonRepositoryProvider.get(), singletonCImpl.sqlDelightActivitySubTypeRepositoryProvider.get(), singletonCImpl.sqlDelightActivityDiscussionRepositoryProvider.get(), singletonCImpl.sqlDelightActivityDiscussionRepositoryProvider.get(), singletonCImpl.sqlDelightActivityDiscussionRepositoryProvider.get(), singletonCImpl.sqlDelightActivityAuxLocationRepositoryProvider.get(), singletonCImpl.locationManagerActivityProvider.get(), singletonCImpl.sqlDelightConferenceRepositoryProvider.get(), singletonCImpl.sqlDelightConferenceRepositoryProvider.get(), singletonCImpl.sqlDelightConferenceRepositoryProvider.get(), singletonCImpl.sqlDelightConferenceRepositoryProvider.get(), singletonCImpl.sqlDelightPersonRepositoryProvider.get(), singletonCImpl.sqlDelightPersonRepositoryProvider.get(), singletonCImpl.serverSettingsProfileProvider.get(), singletonCImpl.sqlDelightClientRepositoryProvider.get(), singletonCImpl.sqlDelightCompanyRepositoryProvider.get(), singletonCImpl.sqlDelightQuizRepositoryProvider.get(), singletonCImpl.provideCalendarClockProvider.get(), singletonCImpl.sqlDelightActivityUniqueIdReadingProvider.get());
            }
          };

          case 20: // ru.taldaza.data.repository.SqlDelightActivityRepository 
          // Takes the opener and holder, like the discussion, aux location, conference, person,
          // quiz, pharmacy, company card, contact card and sync identity classes; the edit, type,
          // cancellation reason and subtype repositories below take WhiteboxDatabase directly.
          return (T) new SqlDelightActivityRepository(singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 21: // ru.taldaza.data.repository.SqlDelightClientToActivityRepository 
          return (T) new SqlDelightClientToActivityRepository(singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 22: // ru.taldaza.data.repository.SqlDelightActivityForEditRepository 
          return (T) new SqlDelightActivityForEditRepository(singletonCImpl.provideWhiteboxDatabaseProvider.get());

          case 23: // ru.taldaza.data.repository.SqlDelightActivityTypeRepository 
          return (T) new SqlDelightActivityTypeRepository(singletonCImpl.provideWhiteboxDatabaseProvider.get());

          case 24: // ru.taldaza.data.repository.SqlDelightActivityCancellationReasonRepository 
          return (T) new SqlDelightActivityCancellationReasonRepository(singletonCImpl.provideWhiteboxDatabaseProvider.get());

          case 25: // ru.taldaza.data.repository.SqlDelightActivitySubTypeRepository 
          return (T) new SqlDelightActivitySubTypeRepository(singletonCImpl.provideWhiteboxDatabaseProvider.get());

          case 26: // ru.taldaza.data.repository.SqlDelightActivityDiscussionRepository 
          return (T) new SqlDelightActivityDiscussionRepository(singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 27: // ru.taldaza.data.repository.SqlDelightActivityAuxLocationRepository 
          return (T) new SqlDelightActivityAuxLocationRepository(singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 28: // ru.taldaza.app.location.LocationManagerActivityProvider 
          // Built from the application Context, not an Activity, so this one instance can be held
          // for the component's whole life.
          return (T) new LocationManagerActivityProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 29: // ru.taldaza.data.repository.SqlDelightConferenceRepository 
          return (T) new SqlDelightConferenceRepository(singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 30: // ru.taldaza.data.repository.SqlDelightPersonRepository 
          return (T) new SqlDelightPersonRepository(singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 31: // ru.taldaza.data.settings.settingsprofile.ServerSettingsProfileProvider 
          // Same pattern as ServerSettingsAppConfigProvider: wraps the bundled profile (32) and
          // reads through the opener and holder.
          return (T) new ServerSettingsProfileProvider(singletonCImpl.bundledSettingsProfileProvider.get(), singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get(), singletonCImpl.bindDiagnosticLoggerInterfaceProvider.get());

          case 32: // ru.taldaza.data.settings.settingsprofile.BundledSettingsProfileProvider 
          return (T) new BundledSettingsProfileProvider();

          case 33: // ru.taldaza.data.repository.SqlDelightClientRepository 
          return (T) new SqlDelightClientRepository(singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 34: // ru.taldaza.data.repository.SqlDelightCompanyRepository 
          return (T) new SqlDelightCompanyRepository(singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 35: // ru.taldaza.data.repository.SqlDelightQuizRepository 
          return (T) new SqlDelightQuizRepository(singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 36: // ru.taldaza.domain.usecase.CalendarClock 
          // Module method with no inputs; one cached CalendarClock serves every
          // ActivityCardViewModel.
          return (T) ActivityCardModule_ProvideCalendarClockFactory.provideCalendarClock();

          case 37: // ru.taldaza.data.repository.SqlDelightActivityUniqueIdReading 
          return (T) new SqlDelightActivityUniqueIdReading(singletonCImpl.provideWhiteboxDatabaseProvider.get());

          case 38: // ru.taldaza.data.repository.SqlDelightPharmacyCardRepository 
          return (T) new SqlDelightPharmacyCardRepository(singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 39: // ru.taldaza.features.companies.CompanyCardViewModel.Factory 
          // Passes initialMode and initialCompanyID through unchanged, null included for the boxed
          // Long. The company card repository fills two parameters with the same cached object.
          return (T) new CompanyCardViewModel.Factory()  {
            @Override
            public CompanyCardViewModel create(CompanyCardMode initialMode, Long initialCompanyID) {
              return new CompanyCardViewModel(initialMode, initialCompanyID, singletonCImpl.sqlDelightCompanyCardRepositoryProvider.get(), singletonCImpl.sqlDelightCompanyCardRepositoryProvider.get(), singletonCImpl.sqlDelightQuizRepositoryProvider.get(), singletonCImpl.sqlDelightCRStatusReasonRepositoryProvider.get(), singletonCImpl.serverSettingsProfileProvider.get(), singletonCImpl.sqlDelightPharmacyCardRepositoryProvider.get());
            }
          };

          case 40: // ru.taldaza.data.repository.SqlDelightCompanyCardRepository 
          return (T) new SqlDelightCompanyCardRepository(singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 41: // ru.taldaza.data.repository.SqlDelightCRStatusReasonRepository 
          return (T) new SqlDelightCRStatusReasonRepository(singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 42: // ru.taldaza.features.contacts.ContactCardViewModel.Factory 
          // initialEntryId is forwarded as given; the contact card repository fills two parameters
          // with one instance.
          return (T) new ContactCardViewModel.Factory()  {
            @Override
            public ContactCardViewModel create(ContactCardMode initialMode, String initialEntryId) {
              return new ContactCardViewModel(initialMode, initialEntryId, singletonCImpl.sqlDelightContactCardRepositoryProvider.get(), singletonCImpl.sqlDelightContactCardRepositoryProvider.get(), singletonCImpl.sqlDelightCRStatusReasonRepositoryProvider.get(), singletonCImpl.serverSettingsProfileProvider.get());
            }
          };

          case 43: // ru.taldaza.data.repository.SqlDelightContactCardRepository 
          return (T) new SqlDelightContactCardRepository(singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 44: // ru.taldaza.features.contacts.ContactPreviewViewModel.Factory 
          // Only entryId varies per call; the contact list, quiz and settings profile dependencies
          // are the shared cached objects.
          return (T) new ContactPreviewViewModel.Factory()  {
            @Override
            public ContactPreviewViewModel create(String entryId) {
              return new ContactPreviewViewModel(entryId, singletonCImpl.sqlDelightContactListRepositoryProvider.get(), singletonCImpl.sqlDelightQuizRepositoryProvider.get(), singletonCImpl.serverSettingsProfileProvider.get());
            }
          };

          case 45: // ru.taldaza.data.repository.SqlDelightContactListRepository 
          return (T) new SqlDelightContactListRepository(singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 46: // ru.taldaza.features.editors.columns.ColumnsEditorViewModel.Factory 
          // Passes the list config repository first, then the caller's list name and initial
          // columns, matching ColumnsEditorViewModel's constructor order.
          return (T) new ColumnsEditorViewModel.Factory()  {
            @Override
            public ColumnsEditorViewModel create(ListName listName, List<ColumnSpec> initialColumns) {
              return new ColumnsEditorViewModel(singletonCImpl.sqlDelightListConfigRepositoryProvider.get(), listName, initialColumns);
            }
          };

          case 47: // ru.taldaza.data.repository.SqlDelightListConfigRepository 
          // Needs both the WhiteboxDatabase and the defaults root directory; first use therefore
          // also resolves case 48.
          return (T) new SqlDelightListConfigRepository(singletonCImpl.provideWhiteboxDatabaseProvider.get(), singletonCImpl.provideDefaultsRootProvider.get());

          case 48: // java.io.File 
          return (T) DataModule_Companion_ProvideDefaultsRootFactory.provideDefaultsRoot(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 49: // ru.taldaza.features.editors.sort.SortEditorViewModel.Factory 
          // Forwards all four caller arguments after the shared list config repository; the
          // existing and default sort key lists reach the view model as passed.
          return (T) new SortEditorViewModel.Factory()  {
            @Override
            public SortEditorViewModel create(ListName listName,
                List<ColumnSpec> sortableVisibleColumns, List<SortKey> existingSortKeys,
                List<SortKey> defaultSortKeys) {
              return new SortEditorViewModel(singletonCImpl.sqlDelightListConfigRepositoryProvider.get(), listName, sortableVisibleColumns, existingSortKeys, defaultSortKeys);
            }
          };

          case 50: // ru.taldaza.features.editors.filters.FiltersEditorViewModel.Factory 
          // Combines the shared filter value store and reference repository with the caller's
          // list, filters and row specs.
          return (T) new FiltersEditorViewModel.Factory()  {
            @Override
            public FiltersEditorViewModel create(ListName list, List<? extends Filter> initialFilters,
                List<FilterRowSpec> rowSpecs) {
              return new FiltersEditorViewModel(singletonCImpl.sharedPreferencesFilterValueStoreProvider.get(), singletonCImpl.sqlDelightReferenceRepositoryProvider.get(), list, initialFilters, rowSpecs);
            }
          };

          case 51: // ru.taldaza.data.filtervalue.SharedPreferencesFilterValueStore 
          return (T) new SharedPreferencesFilterValueStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 52: // ru.taldaza.data.reference.SqlDelightReferenceRepository 
          return (T) new SqlDelightReferenceRepository(singletonCImpl.provideWhiteboxDatabaseProvider.get());

          case 53: // ru.taldaza.features.editors.filters.RefOptionPickerViewModel.Factory 
          // The preSelected set is forwarded as passed; the reference repository is the same
          // instance FiltersEditorViewModel uses.
          return (T) new RefOptionPickerViewModel.Factory()  {
            @Override
            public RefOptionPickerViewModel create(ReferenceTable table, RefOptionPickerViewModel.Mode mode, Set<Long> preSelected) {
              return new RefOptionPickerViewModel(singletonCImpl.sqlDelightReferenceRepositoryProvider.get(), table, mode, preSelected);
            }
          };

          case 54: // ru.taldaza.core.reporting.SupportReporterAction 
          // Built from the same cached SupportReporterImpl as SupportReporting (case 1).
          return (T) SupportReportModule_ProvideSupportReporterActionFactory.provideSupportReporterAction(singletonCImpl.provideSupportReporterProvider.get());

          case 55: // ru.taldaza.domain.SyncClient 
          // Combines the coordinator with the support mode store; resolving it first builds
          // SyncCoordinator and its fifteen dependencies.
          return (T) SyncModule_Companion_ProvideSyncClientFactory.provideSyncClient(singletonCImpl.syncCoordinatorProvider.get(), singletonCImpl.sharedPreferencesSupportModeStoreProvider.get());

          case 56: // ru.taldaza.app.sync.SyncCoordinator 
          // Takes fifteen dependencies, among them the shared HttpClient (59), the presentation
          // engine, uploader and verifier, and the failed batch store, so the first get() builds
          // most of the network and sync stack at once.
          return (T) new SyncCoordinator(singletonCImpl.provideSecureCredentialStoreProvider.get(), singletonCImpl.provideSyncIdentityStoreProvider.get(), singletonCImpl.serverSettingsAppConfigProvider.get(), singletonCImpl.buildConfigAppVersionProvider.get(), singletonCImpl.provideAuthHttpClientProvider.get(), singletonCImpl.syncComponentsFactoryProvider.get(), singletonCImpl.persistentSyncMetadataStoreProvider.get(), singletonCImpl.prefsFirstSyncMarkerProvider.get(), singletonCImpl.providePresentationSyncEngineProvider.get(), singletonCImpl.provideUsageStatisticUploaderProvider.get(), singletonCImpl.providePresentationVerifyingProvider.get(), singletonCImpl.serverSettingsProfileProvider.get(), singletonCImpl.listConfigMaterializerProvider.get(), singletonCImpl.provideFailedBatchArtifactStoreProvider.get(), singletonCImpl.bindDiagnosticLoggerInterfaceProvider.get());

          case 57: // ru.taldaza.core.security.SyncIdentityStore 
          // The SyncIdentityStore interface is produced from SqlDelightSyncIdentityStore (58);
          // AuthClient, SyncCoordinator and the support report downloader all get this one
          // instance.
          return (T) AuthModule_ProvideSyncIdentityStoreFactory.provideSyncIdentityStore(singletonCImpl.sqlDelightSyncIdentityStoreProvider.get());

          case 58: // ru.taldaza.data.sync.SqlDelightSyncIdentityStore 
          return (T) new SqlDelightSyncIdentityStore(singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 59: // ru.taldaza.network.http.HttpClient 
          // One HttpClient, built from the network logger and user agent, is shared by
          // SyncCoordinator, the presentation engine, the usage uploader and AuthTransport.
          return (T) AuthModule_ProvideAuthHttpClientFactory.provideAuthHttpClient(singletonCImpl.provideNetworkLoggerProvider.get(), singletonCImpl.provideUserAgentProvider.get());

          case 60: // ru.taldaza.network.http.NetworkLogger 
          return (T) AuthModule_ProvideNetworkLoggerFactory.provideNetworkLogger(singletonCImpl.bindDiagnosticLoggerInterfaceProvider.get());

          case 61: // ru.taldaza.network.http.UserAgentProvider 
          // The user agent is derived from BuildConfigAppVersionProvider, the same object
          // SyncCoordinator and SettingsViewModel receive.
          return (T) AuthModule_ProvideUserAgentProviderFactory.provideUserAgentProvider(singletonCImpl.buildConfigAppVersionProvider.get());

          case 62: // ru.taldaza.data.sync.SyncComponentsFactory 
          return (T) new SyncComponentsFactory(singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 63: // ru.taldaza.data.session.PrefsFirstSyncMarker 
          return (T) new PrefsFirstSyncMarker(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 64: // ru.taldaza.presentations.engine.PresentationSyncEngine 
          // The presentation engine shares its credential store, config and HTTP client with
          // SyncCoordinator and is also handed to the presentations screen factory (case 73).
          return (T) PresentationsModule_ProvidePresentationSyncEngineFactory.providePresentationSyncEngine(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideSecureCredentialStoreProvider.get(), singletonCImpl.serverSettingsAppConfigProvider.get(), singletonCImpl.provideAuthHttpClientProvider.get(), singletonCImpl.bindDiagnosticLoggerInterfaceProvider.get());

          case 65: // ru.taldaza.presentations.usage.UsageStatisticUploader 
          return (T) PresentationsModule_ProvideUsageStatisticUploaderFactory.provideUsageStatisticUploader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideSecureCredentialStoreProvider.get(), singletonCImpl.serverSettingsAppConfigProvider.get(), singletonCImpl.provideAuthHttpClientProvider.get(), singletonCImpl.provideUsageLogStoreProvider.get(), singletonCImpl.bindDiagnosticLoggerInterfaceProvider.get());

          case 66: // ru.taldaza.presentations.storage.UsageLogStore 
          // Built from the diagnostic event emitter only, so creating it also builds the logger if
          // needed.
          return (T) PresentationsModule_ProvideUsageLogStoreFactory.provideUsageLogStore(singletonCImpl.bindDiagnosticEventEmitterProvider.get());

          case 67: // ru.taldaza.sync.registry.PresentationVerifying 
          return (T) PresentationsModule_ProvidePresentationVerifyingFactory.providePresentationVerifying(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 68: // ru.taldaza.data.sync.ListConfigMaterializer 
          return (T) new ListConfigMaterializer(singletonCImpl.provideWhiteboxDatabaseProvider.get(), singletonCImpl.sqlDelightDatabaseOpenerProvider.get(), singletonCImpl.bindDiagnosticLoggerInterfaceProvider.get());

          case 69: // ru.taldaza.network.payload.FailedBatchArtifactStore 
          return (T) SyncModule_Companion_ProvideFailedBatchArtifactStoreFactory.provideFailedBatchArtifactStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 70: // ru.taldaza.features.sync.SyncStageStreamProvider 
          // Wraps the same SyncCoordinator as SyncClient, plus the presentation deployment reader
          // that the presentations screen factory also uses.
          return (T) SyncStageStreamModule_ProvideSyncStageStreamProviderFactory.provideSyncStageStreamProvider(singletonCImpl.syncCoordinatorProvider.get(), singletonCImpl.providePresentationDeploymentReaderProvider.get());

          case 71: // ru.taldaza.presentations.storage.PresentationDeploymentReader 
          return (T) PresentationsUiModule_ProvidePresentationDeploymentReaderFactory.providePresentationDeploymentReader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 72: // ru.taldaza.data.userprefs.SharedPreferencesUserPreferencesStore 
          return (T) new SharedPreferencesUserPreferencesStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 73: // ru.taldaza.features.presentations.PresentationsScreenViewModelFactory 
          return (T) PresentationsUiModule_ProvidePresentationsScreenViewModelFactoryFactory.providePresentationsScreenViewModelFactory(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providePresentationSyncEngineProvider.get(), singletonCImpl.providePresentationDeploymentReaderProvider.get());

          case 74: // ru.taldaza.app.di.PresentationsSyncTrigger 
          // Built on the cached SyncClient, so triggering presentations sync goes through the same
          // client the sync screen uses.
          return (T) PresentationsUiModule_ProvidePresentationsSyncTriggerFactory.providePresentationsSyncTrigger(singletonCImpl.provideSyncClientProvider.get());

          case 75: // ru.taldaza.app.di.PresentationsWebHostFactory 
          // Needs both the DiagnosticLogger and the DiagnosticEventEmitter, which are built from
          // one cached logger implementation.
          return (T) PresentationsUiModule_ProvidePresentationsWebHostFactoryFactory.providePresentationsWebHostFactory(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.bindDiagnosticLoggerInterfaceProvider.get(), singletonCImpl.bindDiagnosticEventEmitterProvider.get());

          case 76: // ru.taldaza.data.planning.SharedPreferencesCalendarVisibleItemsStore 
          return (T) new SharedPreferencesCalendarVisibleItemsStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 77: // ru.taldaza.data.repository.SqlDelightChangeRequestListRepository 
          return (T) new SqlDelightChangeRequestListRepository(singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 78: // ru.taldaza.data.session.SharedPreferencesSessionStore 
          return (T) new SharedPreferencesSessionStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 79: // ru.taldaza.auth.Authenticating 
          // The only place authClient() is called; the DoubleCheck around this case means that
          // AuthClient is built once.
          return (T) AuthModule_ProvideAuthenticatingFactory.provideAuthenticating(singletonCImpl.authClient());

          case 80: // ru.taldaza.auth.AuthTransport 
          // Reuses the shared HttpClient (59) rather than creating one for authentication.
          return (T) AuthModule_ProvideAuthTransportFactory.provideAuthTransport(singletonCImpl.provideAuthHttpClientProvider.get());

          case 81: // ru.taldaza.network.crypto.RSACipher 
          // Module method without inputs; like the hasher and key pair generator below, it is
          // cached once for AuthClient.
          return (T) AuthModule_ProvideRsaCipherFactory.provideRsaCipher();

          case 82: // ru.taldaza.network.crypto.Hasher 
          return (T) AuthModule_ProvideHasherFactory.provideHasher();

          case 83: // ru.taldaza.auth.ClientKeyPairGenerator 
          return (T) AuthModule_ProvideClientKeyPairGeneratorFactory.provideClientKeyPairGenerator();

          case 84: // ru.taldaza.data.reset.FactoryResetOrchestrator 
          // Takes six singletons: session, user preference and filter value stores, the database
          // file provider, the holder and the credential store. These are the same instances other
          // classes hold, so anything it resets is seen by them.
          return (T) new FactoryResetOrchestrator(singletonCImpl.sharedPreferencesSessionStoreProvider.get(), singletonCImpl.sharedPreferencesUserPreferencesStoreProvider.get(), singletonCImpl.sharedPreferencesFilterValueStoreProvider.get(), singletonCImpl.defaultDatabaseFileProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get(), singletonCImpl.provideSecureCredentialStoreProvider.get());

          case 85: // ru.taldaza.data.database.DatabaseBootstrap 
          // Built from the Context, the database file provider and the opener; SplashViewModel is
          // its consumer in this component.
          return (T) new DatabaseBootstrap(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.defaultDatabaseFileProvider.get(), singletonCImpl.sqlDelightDatabaseOpenerProvider.get());

          case 86: // ru.taldaza.domain.support.SupportDbSwapping 
          // Shares the file provider, support mode store and holder with other bindings, so a swap
          // performed through it acts on the same holder the repositories read.
          return (T) SupportModule_Companion_ProvideSupportDbSwapperFactory.provideSupportDbSwapper(singletonCImpl.defaultDatabaseFileProvider.get(), singletonCImpl.sharedPreferencesSupportModeStoreProvider.get(), singletonCImpl.whiteboxDatabaseHolderProvider.get());

          case 87: // ru.taldaza.core.security.SupportTokenStore 
          return (T) SupportModule_Companion_ProvideSupportTokenStoreFactory.provideSupportTokenStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 88: // ru.taldaza.domain.support.SupportReportDownloading 
          // Reads bindSupportHttpGetClientProvider, the cached interface binding, so one HTTP GET
          // client serves every downloader call.
          return (T) SupportModule_Companion_ProvideSupportReportDownloaderFactory.provideSupportReportDownloader(singletonCImpl.serverSettingsAppConfigProvider.get(), singletonCImpl.provideSupportTokenStoreProvider.get(), singletonCImpl.provideSyncIdentityStoreProvider.get(), singletonCImpl.bindSupportHttpGetClientProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.bindDiagnosticLoggerInterfaceProvider.get());

          case 89: // ru.taldaza.data.support.HttpUrlConnectionSupportGetClient 
          return (T) new HttpUrlConnectionSupportGetClient();

          // Ids 0 to 89 are the only ones assigned in the initialize methods; an unmatched id
          // fails here on the first get().
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
