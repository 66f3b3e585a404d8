/*
 * Exposes the app's marketing version and build number as strings.
 */
package ru.taldaza.domain

interface AppVersionProvider {
    val marketingVersion: String
    val buildNumber: String
}
