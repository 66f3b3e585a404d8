/*
 * Starts the app process and fixes the startup order. It sets the JVM's IPv4 preferences, lets
 * Hilt inject the fields in super.onCreate, then records a launch event and routes Timber logs
 * into the injected diagnostic logger. Next it installs an uncaught-exception handler that writes
 * a crash marker file, and checks how the previous run exited so a crash can be auto-reported.
 * Last, it seeds default database files from assets.
 */
package ru.taldaza.app

import android.app.Application
import android.os.Build
import dagger.hilt.android.HiltAndroidApp
import java.io.File
import java.util.Locale
import javax.inject.Inject
import ru.taldaza.data.database.DatabaseBootstrap
import ru.taldaza.diagnostics.CrashEventRegistry
import ru.taldaza.diagnostics.CrashMarker
import ru.taldaza.diagnostics.DiagnosticLoggerBootstrap
import ru.taldaza.diagnostics.DiagnosticLoggerImpl
import ru.taldaza.diagnostics.FileLoggingTree
import ru.taldaza.diagnostics.UncaughtExceptionInstaller
import ru.taldaza.supportreport.BundleBuilder
import ru.taldaza.supportreport.CrashAutoReporter
import ru.taldaza.supportreport.SupportReportSender
import ru.taldaza.supportreport.SupportReporting
import timber.log.Timber

@HiltAndroidApp
class WhiteboxApplication : Hilt_WhiteboxApplication() {

    @Inject lateinit var diagnosticLogger: DiagnosticLoggerImpl
    @Inject lateinit var bundleBuilder: BundleBuilder
    @Inject lateinit var crashEventRegistry: CrashEventRegistry

    @Inject lateinit var supportReporting: SupportReporting

    override fun onCreate() {
        // ru: Предпочитаем IPv4-стек и IPv4-адреса.
        // en: Prefer the IPv4 stack and IPv4 addresses.
        // uk: Віддаємо перевагу IPv4-стеку та IPv4-адресам.
        System.setProperty("java.net.preferIPv4Stack", "true")
        System.setProperty("java.net.preferIPv4Addresses", "true")

        // Hilt injects the lateinit fields here, so reading any of them earlier would throw
        // UninitializedPropertyAccessException.
        super.onCreate()

        // runCatching discards any failure, so a broken launch event cannot stop startup.
        runCatching {
            DiagnosticLoggerBootstrap.emitAppLaunch(
                logger = diagnosticLogger,
                appVersion = "2.0.12",
                appBuild = "387",
                deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}",
                osVersion = Build.VERSION.RELEASE,
                locale = Locale.getDefault().toString(),
                brand = "Whitebox",
            )
        }

        // From here on, every Timber call is also written through diagnosticLogger.
        Timber.plant(FileLoggingTree(diagnosticLogger))

        // The crash marker file lives under filesDir, so it survives a process death.
        UncaughtExceptionInstaller.install(
            diagnosticLogger,
            CrashMarker(DiagnosticLoggerBootstrap.defaultCrashMarkerFile(filesDir)),
        )

        // The auto-reporter shares crashEventRegistry and diagnosticLogger with this call, so
        // reported events and registry state stay consistent.
        ExitInfoBootstrap.inspectAndReport(
            context = this,
            logger = diagnosticLogger,
            registry = crashEventRegistry,
            autoReporter = CrashAutoReporter(
                sender = SupportReportSender(supportReporting, bundleBuilder),
                registry = crashEventRegistry,
                logger = diagnosticLogger,
                throttleStore = SharedPrefsAutoReportThrottleStore.create(this),
            ),
            marker = DiagnosticLoggerBootstrap.detectedCrashSignal,
        )

        // Seeding runs last and its errors are discarded; each file name the bootstrap asks for is
        // opened from the defaults asset folder.
        runCatching {
            DatabaseBootstrap.seedDefaultsIfMissing(File(filesDir, DatabaseBootstrap.DEFAULTS_RELATIVE_DIR)) { name ->
                assets.open("${DatabaseBootstrap.DEFAULTS_ASSET_DIR}/$name")
            }
        }
    }
}
