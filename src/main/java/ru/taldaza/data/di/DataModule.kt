/*
 * Dagger module for the data layer. Its companion builds the database and the directory for
 * default files. The abstract @Binds functions name the concrete class Dagger injects for each
 * reading, writing or store interface. Building the database first runs the support recovery step
 * and then opens it. Several classes each serve more than one interface, so reads and writes of
 * one area share an implementation class. Every binding here is @Singleton, so it is created once
 * and cached for the life of its component.
 */
package ru.taldaza.data.di

import android.content.Context

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.File

import javax.inject.Singleton

import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.appconfig.ServerSettingsAppConfigProvider
import ru.taldaza.data.database.DatabaseBootstrap
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.planning.SharedPreferencesCalendarVisibleItemsStore
import ru.taldaza.data.repository.ActivityUniqueIdReading
import ru.taldaza.data.repository.SqlDelightActivityAuxLocationRepository
import ru.taldaza.data.repository.SqlDelightActivityCancellationReasonRepository
import ru.taldaza.data.repository.SqlDelightActivityDiscussionRepository
import ru.taldaza.data.repository.SqlDelightActivityForEditRepository
import ru.taldaza.data.repository.SqlDelightActivityRepository
import ru.taldaza.data.repository.SqlDelightActivitySubTypeRepository
import ru.taldaza.data.repository.SqlDelightActivityTypeRepository
import ru.taldaza.data.repository.SqlDelightActivityUniqueIdReading
import ru.taldaza.data.repository.SqlDelightCRStatusReasonRepository
import ru.taldaza.data.repository.SqlDelightChangeRequestListRepository
import ru.taldaza.data.repository.SqlDelightClientRepository
import ru.taldaza.data.repository.SqlDelightClientToActivityRepository
import ru.taldaza.data.repository.SqlDelightCompanyCardRepository
import ru.taldaza.data.repository.SqlDelightCompanyRepository
import ru.taldaza.data.repository.SqlDelightConferenceRepository
import ru.taldaza.data.repository.SqlDelightContactCardRepository
import ru.taldaza.data.repository.SqlDelightContactListRepository
import ru.taldaza.data.repository.SqlDelightListConfigRepository
import ru.taldaza.data.repository.SqlDelightPersonRepository
import ru.taldaza.data.repository.SqlDelightPharmacyCardRepository
import ru.taldaza.data.repository.SqlDelightQuizRepository
import ru.taldaza.data.settings.settingsprofile.ServerSettingsProfileProvider
import ru.taldaza.data.support.SharedPreferencesSupportModeStore
import ru.taldaza.data.support.SupportRecoveryRunner
import ru.taldaza.domain.AppConfigProvider
import ru.taldaza.domain.changerequest.CRStatusReasonReading
import ru.taldaza.domain.companycard.CompanyCardReading
import ru.taldaza.domain.companycard.CompanyCardWriting
import ru.taldaza.domain.contactcard.ContactCardReading
import ru.taldaza.domain.contactcard.ContactCardWriting
import ru.taldaza.domain.pharmacycard.PharmacyCardReading
import ru.taldaza.domain.pharmacycard.PharmacyCardWriting
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsReading
import ru.taldaza.domain.planning.CalendarVisibleItemsStore
import ru.taldaza.domain.quiz.QuizRepository
import ru.taldaza.domain.repository.ActivityCancellationReasonReading
import ru.taldaza.domain.repository.ActivityDiscussionReading
import ru.taldaza.domain.repository.ActivityForEditReading
import ru.taldaza.domain.repository.ActivityReading
import ru.taldaza.domain.repository.ActivitySubTypeReading
import ru.taldaza.domain.repository.ActivityTypeReading
import ru.taldaza.domain.repository.BrandReading
import ru.taldaza.domain.repository.ChangeRequestListRepository
import ru.taldaza.domain.repository.ClientPlanningAvailabilityReading
import ru.taldaza.domain.repository.ClientRepository
import ru.taldaza.domain.repository.CompanyPlanningAvailabilityReading
import ru.taldaza.domain.repository.CompanyRepository
import ru.taldaza.domain.repository.ConferenceParticipantReading
import ru.taldaza.domain.repository.ConferenceReading
import ru.taldaza.domain.repository.ContactListRepository
import ru.taldaza.domain.repository.ListConfigRepository
import ru.taldaza.domain.repository.PersonPoolReading
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.support.SupportModeStore
import ru.taldaza.domain.usecase.ActivityAuxLocationWriting
import ru.taldaza.domain.usecase.ActivityDiscussionWriting
import ru.taldaza.domain.usecase.ActivityWriting
import ru.taldaza.domain.usecase.ClientToActivityWriting
import ru.taldaza.domain.usecase.ConferenceParticipantWriting
import ru.taldaza.domain.usecase.ConferenceWriting
import ru.taldaza.domain.usecase.PersonPoolWriting

@Module
abstract class DataModule {

    companion object {
        @Provides
        @Singleton
        fun provideWhiteboxDatabase(
            opener: SqlDelightDatabaseOpener,
            supportRecoveryRunner: SupportRecoveryRunner,
        ): WhiteboxDatabase {
            // Recovery is called before open(), so the database is opened only after
            // recoverIfIncomplete returns; if it throws, open() is never called and nothing is
            // cached. Because the result is a singleton, both steps run once, on the first request
            // for WhiteboxDatabase.
            supportRecoveryRunner.recoverIfIncomplete()
            return opener.open()
        }

        /**
         * Provides an unqualified File, so any plain File injected from this component is this
         * path: the app's internal files directory joined with
         * DatabaseBootstrap.DEFAULTS_RELATIVE_DIR. Any other unqualified File binding would clash
         * with it. The File constructor only forms the path and does not create the directory.
         */
        @Provides
        @Singleton
        fun provideDefaultsRoot(
            @ApplicationContext context: Context,
        ): File = File(context.filesDir, DatabaseBootstrap.DEFAULTS_RELATIVE_DIR)
    }

    @Binds @Singleton abstract fun bindConferenceReading(impl: SqlDelightConferenceRepository): ConferenceReading

    /**
     * The same class also backs PharmacyCardReading and PharmacyCardWriting further down.
     */
    @Binds @Singleton abstract fun bindPharmacyDynamicsReading(impl: SqlDelightPharmacyCardRepository): PharmacyDynamicsReading

    @Binds @Singleton abstract fun bindConferenceParticipantReading(impl: SqlDelightConferenceRepository): ConferenceParticipantReading

    @Binds @Singleton abstract fun bindConferenceWriting(impl: SqlDelightConferenceRepository): ConferenceWriting

    @Binds @Singleton abstract fun bindConferenceParticipantWriting(impl: SqlDelightConferenceRepository): ConferenceParticipantWriting

    /**
     * One class serves both person pool reads and writes.
     */
    @Binds @Singleton abstract fun bindPersonPoolReading(impl: SqlDelightPersonRepository): PersonPoolReading

    @Binds @Singleton abstract fun bindPersonPoolWriting(impl: SqlDelightPersonRepository): PersonPoolWriting

    /**
     * SqlDelightClientRepository serves both the planning availability lookup and
     * ClientRepository; the company pair below follows the same pattern.
     */
    @Binds @Singleton abstract fun bindClientPlanningAvailabilityReading(impl: SqlDelightClientRepository): ClientPlanningAvailabilityReading

    @Binds @Singleton abstract fun bindClientRepository(impl: SqlDelightClientRepository): ClientRepository

    @Binds @Singleton abstract fun bindCompanyPlanningAvailabilityReading(impl: SqlDelightCompanyRepository): CompanyPlanningAvailabilityReading

    @Binds @Singleton abstract fun bindCompanyRepository(impl: SqlDelightCompanyRepository): CompanyRepository

    @Binds @Singleton abstract fun bindClientToActivityWriting(impl: SqlDelightClientToActivityRepository): ClientToActivityWriting

    /**
     * SqlDelightActivityDiscussionRepository backs three interfaces here: discussion reading,
     * discussion writing and BrandReading.
     */
    @Binds @Singleton abstract fun bindActivityDiscussionReading(impl: SqlDelightActivityDiscussionRepository): ActivityDiscussionReading

    @Binds @Singleton abstract fun bindActivityTypeReading(impl: SqlDelightActivityTypeRepository): ActivityTypeReading

    @Binds @Singleton abstract fun bindActivitySubTypeReading(impl: SqlDelightActivitySubTypeRepository): ActivitySubTypeReading

    @Binds @Singleton abstract fun bindActivityCancellationReasonReading(impl: SqlDelightActivityCancellationReasonRepository): ActivityCancellationReasonReading

    @Binds @Singleton abstract fun bindActivityForEditReading(impl: SqlDelightActivityForEditRepository): ActivityForEditReading

    @Binds @Singleton abstract fun bindActivityAuxLocationWriting(impl: SqlDelightActivityAuxLocationRepository): ActivityAuxLocationWriting

    @Binds @Singleton abstract fun bindActivityDiscussionWriting(impl: SqlDelightActivityDiscussionRepository): ActivityDiscussionWriting

    @Binds @Singleton abstract fun bindBrandReading(impl: SqlDelightActivityDiscussionRepository): BrandReading

    /**
     * ActivityUniqueIdReading is imported from ru.taldaza.data.repository, unlike every other
     * interface in this module, which comes from a domain package.
     */
    @Binds
    @Singleton
    abstract fun bindActivityUniqueIdReading(impl: SqlDelightActivityUniqueIdReading): ActivityUniqueIdReading

    @Binds
    @Singleton
    abstract fun bindCalendarVisibleItemsStore(
        impl: SharedPreferencesCalendarVisibleItemsStore,
    ): CalendarVisibleItemsStore

    // CompanyCard
    @Binds @Singleton abstract fun bindCompanyCardReading(impl: SqlDelightCompanyCardRepository): CompanyCardReading

    /**
     * SqlDelightCompanyCardRepository handles both company card ports; the contact card class
     * below does the same.
     */
    @Binds @Singleton abstract fun bindCompanyCardWriting(impl: SqlDelightCompanyCardRepository): CompanyCardWriting

    // ContactCard
    @Binds @Singleton abstract fun bindContactCardReading(impl: SqlDelightContactCardRepository): ContactCardReading

    @Binds @Singleton abstract fun bindContactCardWriting(impl: SqlDelightContactCardRepository): ContactCardWriting

    // ContactList
    @Binds @Singleton abstract fun bindContactListRepository(impl: SqlDelightContactListRepository): ContactListRepository

    // PharmacyCard: shared read/write impl
    @Binds @Singleton abstract fun bindPharmacyCardReading(impl: SqlDelightPharmacyCardRepository): PharmacyCardReading

    @Binds @Singleton abstract fun bindPharmacyCardWriting(impl: SqlDelightPharmacyCardRepository): PharmacyCardWriting

    // List configuration store (list display persistence)
    @Binds @Singleton abstract fun bindListConfigRepository(impl: SqlDelightListConfigRepository): ListConfigRepository

    // ChangeRequest
    @Binds
    @Singleton
    abstract fun bindChangeRequestListRepository(
        impl: SqlDelightChangeRequestListRepository,
    ): ChangeRequestListRepository

    // Activity reads + writes — SqlDelightActivityRepository implements both ports
    @Binds @Singleton abstract fun bindActivityReading(impl: SqlDelightActivityRepository): ActivityReading

    /**
     * ActivityReading and ActivityWriting are separate keys, so each caches its own binding of
     * SqlDelightActivityRepository.
     */
    @Binds @Singleton abstract fun bindActivityWriting(impl: SqlDelightActivityRepository): ActivityWriting

    /**
     * SupportModeStore is bound to an interface, while SupportRecoveryRunner is injected directly
     * as a class into provideWhiteboxDatabase.
     */
    @Binds
    @Singleton
    abstract fun bindSupportModeStore(impl: SharedPreferencesSupportModeStore): SupportModeStore

    // CR status reason lookup
    @Binds @Singleton abstract fun bindCRStatusReasonReading(impl: SqlDelightCRStatusReasonRepository): CRStatusReasonReading

    // Quizzes
    @Binds
    @Singleton
    abstract fun bindQuizRepository(impl: SqlDelightQuizRepository): QuizRepository

    // Settings profile provider
    @Binds @Singleton abstract fun bindSettingsProfileProvider(impl: ServerSettingsProfileProvider): SettingsProfileProvider

    // Global application settings
    @Binds @Singleton abstract fun bindAppConfigProvider(impl: ServerSettingsAppConfigProvider): AppConfigProvider
}
