// Host setup (not part of the app): the stand-ins the whole app talks to, shared by the start command
// (StartApp) and the app-level tests (AppJobsTest). StartAppRunner starts them inside the Robolectric
// sandbox once its environment (security providers) is set up but before the manifest's WhiteboxApplication
// is built, since the app's config reads the system properties when the application is injected: so the
// tests that use it carry @LazyApplication(LazyLoad.ON). Then it mounts the support routes, whose
// mountSupport needs an Android Context: asking for it builds the application.
package ru.taldaza.stubs.host

import java.io.File
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.internal.bytecode.Sandbox
import ru.taldaza.stubs.keystore.StandInAndroidKeyStore
import ru.taldaza.stubs.server.StandInServer
import ru.taldaza.stubs.server.StandInTls
import ru.taldaza.stubs.server.StubPresentationService
import ru.taldaza.stubs.server.StubSyncService
import ru.taldaza.stubs.server.SupportCollector
import ru.taldaza.stubs.server.mountPresentations
import ru.taldaza.stubs.server.mountSupport
import ru.taldaza.stubs.server.mountSync

object HostStandIns {
    lateinit var server: StandInServer
    /** The sync side: tests read what the app uploaded (`received`) and change the server's rows. */
    lateinit var sync: StubSyncService
    /** The report collector: tests read what reached it and make its uploads fail (`failWith`). */
    lateinit var support: SupportCollector
    /** The presentation side: tests read the usage statistics the app uploaded (`usageUploads`). */
    lateinit var presentations: StubPresentationService

    /** TLS trust, keystore stand-in, the server with the sync and presentation routes, the app pointed at it. */
    @JvmStatic
    fun start() {
        StandInTls.installAsJvmTrustStore()
        StandInAndroidKeyStore.install()
        server = StandInServer().start()
        sync = server.mountSync()
        presentations = server.mountPresentations()
        System.setProperty("whitebox.gatewayHost", server.gatewayHost)
        System.setProperty("whitebox.supportReportEndpoint", "${server.baseUrl}${SupportCollector.ROOT}/api/upload")
        println("stand-in server at ${server.gatewayHost}")
    }

    /** The support routes: their sample database is built with the application's Context. */
    @JvmStatic
    fun mountSupport() {
        val context = RuntimeEnvironment.getApplication()
        support = server.mountSupport(context, File(context.cacheDir, "support-stand-in"))
    }

    @JvmStatic
    fun stop() {
        server.close()
        System.clearProperty("whitebox.gatewayHost")
        System.clearProperty("whitebox.supportReportEndpoint")
    }
}

/** Runs [HostStandIns] around each test, inside the sandbox: started before the (lazy) Application, support with it. */
class StartAppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        super.beforeTest(sandbox, method, bootstrappedMethod)
        call(bootstrappedMethod, "start")
        call(bootstrappedMethod, "mountSupport")
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        super.afterTest(method, bootstrappedMethod)
        call(bootstrappedMethod, "stop")
    }

    /** The sandbox's own copy of [HostStandIns] (the test's class loader), not this runner's. */
    private fun call(bootstrappedMethod: Method, name: String) {
        Class.forName(HostStandIns::class.java.name, true, bootstrappedMethod.declaringClass.classLoader).getMethod(name).invoke(null)
    }
}
