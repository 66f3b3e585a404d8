package ru.taldaza.sync.registry

/** One table row as column name → text value; an empty or absent value is null. */
typealias SyncRecord = Map<String, String?>
