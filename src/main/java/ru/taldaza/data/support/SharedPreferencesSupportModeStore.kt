/*
 * Keeps the support-mode state in one private preferences file: an active flag, a report id and a
 * swap stage. Every write uses commit(), so the change is on disk before the call returns.
 * activate and deactivate both drop the stored stage, so neither one leaves a stale stage behind.
 */
package ru.taldaza.data.support

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.domain.support.SupportModeStore
import ru.taldaza.domain.support.SupportSwapStage

/**
 * Фиксация режима поддержки и стадии подмены живой базы. Сохраняется через [SharedPreferences]
 * с `commit()`.
 */
@Singleton
public class SharedPreferencesSupportModeStore @Inject constructor(
    @ApplicationContext private val context: Context
) : SupportModeStore {

    /**
     * Lazy, so the preferences file is opened on first use rather than at injection time.
     */
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * A missing key reads as false, which is also how deactivate leaves it.
     */
    override fun isActive(): Boolean = prefs.getBoolean(KEY_ACTIVE, false)

    override fun getReportId(): String? = prefs.getString(KEY_REPORT_ID, null)

    override fun getSwapStage(): SupportSwapStage =
        SupportSwapStage.fromRaw(prefs.getString(KEY_STAGE, null))

    override fun setSwapStage(stage: SupportSwapStage) {
        prefs.edit().apply {
            // None is stored as an absent key, so getSwapStage passes null to fromRaw for it.
            if (stage == SupportSwapStage.None) remove(KEY_STAGE) else putString(KEY_STAGE, stage.raw)
        }.commit()
    }

    override fun activate(reportId: String) {
        prefs.edit()
            .putBoolean(KEY_ACTIVE, true)
            .putString(KEY_REPORT_ID, reportId)
            .remove(KEY_STAGE)
            .commit()
    }

    override fun deactivate() {
        prefs.edit()
            .remove(KEY_ACTIVE)
            .remove(KEY_REPORT_ID)
            .remove(KEY_STAGE)
            .commit()
    }

    public companion object {
        public const val PREFS_NAME: String = "ru.taldaza.app.support"
        public const val KEY_ACTIVE: String = "isActive"
        public const val KEY_REPORT_ID: String = "reportId"
        public const val KEY_STAGE: String = "swapStage"
    }
}
