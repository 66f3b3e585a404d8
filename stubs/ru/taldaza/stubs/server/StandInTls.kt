// STAND-IN (not part of the app): TLS material for the stand-in server. A self-signed certificate
// for "localhost" / 127.0.0.1 is made at run time with the JDK's keytool, and the JVM's trust store
// is pointed at it, so the app's own OkHttp client (which takes the JVM default trust manager)
// trusts the stand-in server and nothing else.
package ru.taldaza.stubs.server

import java.io.File
import java.nio.file.Files
import java.security.KeyStore

object StandInTls {
    const val PASSWORD = "standin"

    /** PKCS#12 file holding the server's key and certificate (made once per class loader). */
    val serverKeyStoreFile: File by lazy { generate() }

    fun serverKeyStore(): KeyStore =
        KeyStore.getInstance("PKCS12").apply { serverKeyStoreFile.inputStream().use { load(it, PASSWORD.toCharArray()) } }

    /**
     * Makes the JVM trust the stand-in certificate: sets javax.net.ssl.trustStore to a store that
     * holds only it. Call before the app's HTTP client is first built.
     */
    fun installAsJvmTrustStore() {
        val server = serverKeyStore()
        val trust = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        trust.setCertificateEntry("standin", server.getCertificate(ALIAS))
        val file = File(serverKeyStoreFile.parentFile, "truststore.p12")
        file.outputStream().use { trust.store(it, PASSWORD.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    private const val ALIAS = "localhost"

    private fun generate(): File {
        val dir = Files.createTempDirectory("standin-tls").toFile()
        val file = File(dir, "server.p12")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").absolutePath
        val process = ProcessBuilder(
            keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
            "-validity", "3", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
            "-keystore", file.absolutePath, "-storetype", "PKCS12",
            "-storepass", PASSWORD, "-keypass", PASSWORD,
        ).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "keytool failed: $output" }
        return file
    }
}
