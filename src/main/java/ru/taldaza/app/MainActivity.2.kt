package ru.taldaza.app

import android.content.Context
import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Locale
import java.util.TimeZone

import ru.taldaza.domain.pharmacycard.PharmacyDynamicsCheckpoint
import ru.taldaza.domain.pharmacycard.PharmacySaveContext
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.features.activitycard.ActivityCardViewModel
import ru.taldaza.features.activitycard.PharmacyCardScreen
import ru.taldaza.features.activitycard.PharmacyCardViewModel
import ru.taldaza.features.activitycard.activityCardPharmacyReading
import ru.taldaza.features.activitycard.activityCardPharmacyWriting
import ru.taldaza.features.companies.PharmacyDynamicsScreen
import ru.taldaza.features.companies.PharmacyDynamicsViewModel
import ru.taldaza.features.companies.companyCardPharmacyDynamicsReading

// Relaunches the app from its launcher entry in a fresh task and kills the current process.
private fun ComponentActivity.restartSupportMode() {
    // Adding the flags below with NEW_TASK and CLEAR_TASK drops the current task so the relaunched
    // launcher activity starts as its root.
    val intent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
    startActivity(intent)
    // Ends this process right after the start request so the relaunch begins without any in-memory
    // state from the current one.
    Runtime.getRuntime().exit(0)
}

@Composable
private fun ActivityPharmacyCardHost(
    context: Context,
    provider: SettingsProfileProvider,
    activityId: Long,
    companyId: Long,
    startTime: LocalDateTime,
    isReadOnly: Boolean,
    onClose: () -> Unit,
    modifier: Modifier,
) {
    // Created once for the lifetime of this host in the composition.
    val reading = remember { activityCardPharmacyReading(context) }
    val writing = remember { activityCardPharmacyWriting(context) }
    val pharmacyProfile = provider.profile.pharmacyCard
    // Only these three values are keys: a change to startTime or to the profile alone keeps the
    // existing view model.
    val viewModel = remember(activityId, companyId, isReadOnly) {
        PharmacyCardViewModel(
            reading,
            writing,
            PharmacySaveContext(
                activityId,
                companyId,
                ActivityCardViewModel.format(startTime),
            ),
            pharmacyProfile.contract.config,
            pharmacyProfile.products.skuList,
            pharmacyProfile.fields.order.required,
            isReadOnly,
        )
    }
    PharmacyCardScreen(viewModel, onClose, modifier)
}

@Composable
private fun CompanyPharmacyDynamicsHost(
    context: Context,
    provider: SettingsProfileProvider,
    companyId: Long,
    companyName: String,
    onClose: () -> Unit,
    modifier: Modifier,
) {
    val reading = remember { companyCardPharmacyDynamicsReading(context) }
    val skuList = provider.profile.pharmacyCard.products.skuList
    val viewModel = remember(companyId) {
        PharmacyDynamicsViewModel(
            reading,
            companyId,
            companyName,
            skuList,
        )
    }
    // Null means no checkpoint card is open.
    var createCheckpoint by remember { mutableStateOf<PharmacyDynamicsCheckpoint?>(null) }
    // Back first closes an opened checkpoint card, otherwise leaves the screen.
    BackHandler(enabled = true) {
        if (createCheckpoint != null) createCheckpoint = null else onClose()
    }
    // Children of a Box are stacked in order, so the checkpoint card drawn second covers the
    // dynamics screen.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        PharmacyDynamicsScreen(
            viewModel,
            { checkpoint -> createCheckpoint = checkpoint },
            onClose,
        )
        createCheckpoint?.let { checkpoint ->
            ActivityPharmacyCardHost(
                context = context,
                provider = provider,
                activityId = checkpoint.activityID,
                companyId = companyId,
                startTime = parsePharmacyDynamicsStartTime(checkpoint.activityStartTime),
                isReadOnly = true,
                onClose = { createCheckpoint = null },
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

// Parses a UTC "yyyyMMddHHmmss" timestamp; falls back to the current time when it can't be read.
private fun parsePharmacyDynamicsStartTime(raw: String): LocalDateTime =
    runCatching {
        // A new formatter for each call, because a SimpleDateFormat instance holds mutable parse
        // state. Locale.US keeps digit parsing independent of the device locale.
        val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // UTC on both the formatter and the conversion keeps the fields as written in raw. Parsing
        // is lenient by default, so out-of-range fields roll over.
        formatter.parse(raw)?.toInstant()?.atZone(ZoneOffset.UTC)?.toLocalDateTime() ?: LocalDateTime.now()
    }.getOrElse { LocalDateTime.now() }
