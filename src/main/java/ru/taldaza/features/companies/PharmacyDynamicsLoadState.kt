/*
 * Four phases of a dynamics load: loading, loaded, empty, error.
 */
package ru.taldaza.features.companies

public enum class PharmacyDynamicsLoadState { LOADING, LOADED, EMPTY, ERROR }
