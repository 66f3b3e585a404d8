package ru.taldaza.domain.planning

/** Относится ли тип компании к типам ЛПУ (сравнение имён с NFC-нормализацией). */
object PlanningLpuDetector {
    /**
     * A null type name always gives false, without consulting lpuTypes.
     */
    fun isLpu(companyTypeName: String?, lpuTypes: List<String>): Boolean =
        companyTypeName != null && PlanningNameMatch.contains(lpuTypes, companyTypeName)
}
