/*
 * Abstracts where the initial client stamp, a Long, comes from.
 */
package ru.taldaza.data.repository

public interface ActivityClock {
    public fun initialClientStamp(): Long
}
