package ru.taldaza.domain.pharmacycard

/**
 * Сырые данные динамики.
 */
data class PharmacyDynamicsData(
    val catalog: List<PharmacyDynamicsCatalogRow>,
    val checkpoints: List<PharmacyDynamicsCheckpoint>,
    val cells: List<PharmacyDynamicsCellData>,
)
