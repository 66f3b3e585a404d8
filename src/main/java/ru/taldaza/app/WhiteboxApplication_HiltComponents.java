/*
 * Declares the app's Hilt component tree as nested Dagger component and subcomponent types, plus
 * small modules that link each parent to its child. SingletonC is the root. Its modules install
 * ActivityRetainedC and ServiceC. ActivityRetainedC installs ActivityC and ViewModelC, ActivityC
 * installs FragmentC and ViewC, and FragmentC installs ViewWithFragmentC. Each link is a module
 * that names the child in its subcomponents list and binds the child's Builder to the matching
 * Hilt builder interface. A binding is visible in the component that installs its module and in
 * every descendant, so a module's placement decides who can use it.
 */
package ru.taldaza.app;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

import ru.taldaza.app.di.AuthModule;
import ru.taldaza.app.di.CredentialStoreModule;
import ru.taldaza.app.di.DiagnosticsModule;
import ru.taldaza.app.di.LocationModule;
import ru.taldaza.app.di.PresentationsModule;
import ru.taldaza.app.di.PresentationsUiModule;
import ru.taldaza.app.di.SupportModule;
import ru.taldaza.app.di.SyncModule;
import ru.taldaza.app.di.SyncStageStreamModule;
import ru.taldaza.data.di.AppVersionModule;
import ru.taldaza.data.di.DataModule;
import ru.taldaza.data.di.DatabaseFileProviderModule;
import ru.taldaza.data.di.FilterValueStoreModule;
import ru.taldaza.data.di.PreferencesModule;
import ru.taldaza.data.di.ReferenceModule;
import ru.taldaza.data.di.ResetModule;
import ru.taldaza.data.di.SessionModule;
import ru.taldaza.diagnostics.DiagnosticLoggerEntryPoint;
import ru.taldaza.features.activitycard.ActivityCardEntryPoint;
import ru.taldaza.features.activitycard.ActivityCardModule;
import ru.taldaza.features.calendar.CalendarViewModel_HiltModules;
import ru.taldaza.features.calendar.PlanningDropCoordinator_HiltModules;
import ru.taldaza.features.calendar.PlanningPanelViewModel_HiltModules;
import ru.taldaza.features.changes.ChangeRequestListViewModel_HiltModules;
import ru.taldaza.features.clients.ClientsListViewModel_HiltModules;
import ru.taldaza.features.companies.CompaniesListViewModel_HiltModules;
import ru.taldaza.features.companies.CompanyCardEntryPoint;
import ru.taldaza.features.contacts.ContactCardEntryPoint;
import ru.taldaza.features.contacts.ContactPreviewEntryPoint;
import ru.taldaza.features.contacts.ContactsListViewModel_HiltModules;
import ru.taldaza.features.login.LoginViewModel_HiltModules;
import ru.taldaza.features.main.MainShellEntryPoint;
import ru.taldaza.features.main.RootViewModel_HiltModules;
import ru.taldaza.features.settings.SettingsViewModel_HiltModules;
import ru.taldaza.features.settings.SupportViewModel_HiltModules;
import ru.taldaza.features.splash.SplashViewModel_HiltModules;
import ru.taldaza.features.sync.SyncScreenViewModel_HiltModules;
import ru.taldaza.supportreport.di.SupportReportModule;

public final class WhiteboxApplication_HiltComponents {
  /**
   * Private constructor: the class only groups the nested types and is never instantiated.
   */
  private WhiteboxApplication_HiltComponents() {
  }

  /**
   * Installing this module in FragmentC makes ViewWithFragmentC its child, so it sees fragment,
   * activity, retained and singleton bindings.
   */
  @dagger.Module(
      subcomponents = WhiteboxApplication_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Lets code that asks for the generic ViewWithFragmentComponentBuilder receive this
     * subcomponent's builder; the same pattern repeats in every builder module below.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, which makes FragmentC a child of the activity component.
   */
  @dagger.Module(
      subcomponents = WhiteboxApplication_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Also installed in ActivityC, so ViewC is a sibling of FragmentC and does not see fragment
   * bindings.
   */
  @dagger.Module(
      subcomponents = WhiteboxApplication_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, not ActivityC, so ViewModelC can reach retained and singleton
   * bindings but none from ActivityC.
   */
  @dagger.Module(
      subcomponents = WhiteboxApplication_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, making ActivityC a child of the retained component.
   */
  @dagger.Module(
      subcomponents = WhiteboxApplication_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC, making ActivityRetainedC a direct child of the root.
   */
  @dagger.Module(
      subcomponents = WhiteboxApplication_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC, so ServiceC hangs directly off the root and sees singleton bindings
   * but none from activity-level components.
   */
  @dagger.Module(
      subcomponents = WhiteboxApplication_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Leaf of the tree with no modules of its own; it only reuses bindings from FragmentC and its
   * ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Its single module links ViewWithFragmentC below it. The entry point interfaces let fragment
   * code fetch default view model factories and the builder for views created with a fragment.
   */
  @Subcomponent(
      modules = {
          ViewWithFragmentCBuilderModule.class
      }
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf component with no modules, resolving only what ActivityC and its ancestors provide.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Each listed class's BindsModule sits here, so those classes can use bindings from this
   * component, ActivityRetainedC and SingletonC. The thirteen BindsModule entries pair one for one
   * with the KeyModule entries in ActivityRetainedC.
   */
  @Subcomponent(
      modules = {
          CalendarViewModel_HiltModules.BindsModule.class,
          ChangeRequestListViewModel_HiltModules.BindsModule.class,
          ClientsListViewModel_HiltModules.BindsModule.class,
          CompaniesListViewModel_HiltModules.BindsModule.class,
          ContactsListViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          PlanningDropCoordinator_HiltModules.BindsModule.class,
          PlanningPanelViewModel_HiltModules.BindsModule.class,
          RootViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SplashViewModel_HiltModules.BindsModule.class,
          SupportViewModel_HiltModules.BindsModule.class,
          SyncScreenViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Implementing MainActivity_GeneratedInjector makes this the component that injects
   * MainActivity. Every type that MainActivity_MembersInjector needs must therefore be bound here
   * or in ActivityRetainedC or SingletonC.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, MainActivity_GeneratedInjector {
    // ActivityRetainedC creates this component through this builder, which is reached via the
    // ActivityComponentBuilder binding.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds the KeyModule counterpart of every BindsModule in ViewModelC, along with lifecycle and
   * saved-state modules and the builder modules for ActivityC and ViewModelC. Because ViewModelC
   * and ActivityC both descend from here, anything bound in these modules is shared by them.
   */
  @Subcomponent(
      modules = {
          CalendarViewModel_HiltModules.KeyModule.class,
          ChangeRequestListViewModel_HiltModules.KeyModule.class,
          ClientsListViewModel_HiltModules.KeyModule.class,
          CompaniesListViewModel_HiltModules.KeyModule.class,
          ContactsListViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          PlanningDropCoordinator_HiltModules.KeyModule.class,
          PlanningPanelViewModel_HiltModules.KeyModule.class,
          RootViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SplashViewModel_HiltModules.KeyModule.class,
          SupportViewModel_HiltModules.KeyModule.class,
          SyncScreenViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Leaf under SingletonC with no modules; services resolve only singleton bindings through it.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component: listing a module here makes its bindings available to every component in the
   * tree. Both Singleton annotations are applied, so bindings scoped with either the jakarta or
   * the javax variant can live here. Implementing WhiteboxApplication_GeneratedInjector makes it
   * inject the application object. Each extra entry point interface exposes its methods to code
   * that reaches the singleton component directly, and every such method must be satisfiable from
   * the modules listed.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ResetModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          AppVersionModule.class,
          DataModule.class,
          DatabaseFileProviderModule.class,
          SessionModule.class,
          PreferencesModule.class,
          ReferenceModule.class,
          FilterValueStoreModule.class,
          AuthModule.class,
          PresentationsModule.class,
          PresentationsUiModule.class,
          SyncModule.class,
          SyncStageStreamModule.class,
          ActivityCardModule.class,
          DiagnosticsModule.class,
          SupportModule.class,
          SupportReportModule.class,
          CredentialStoreModule.class,
          LocationModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements WhiteboxApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent,
      DiagnosticLoggerEntryPoint,
      ActivityCardEntryPoint,
      CompanyCardEntryPoint,
      ContactCardEntryPoint,
      ContactPreviewEntryPoint,
      MainShellEntryPoint {
  }
}
