package ru.taldaza.domain.changerequest

/**
 * Operations of CR reasons, each with its action type id.
 */
enum class CRReasonOperation(val actionTypeId: Int) {
    COMPANY_CREATE(32),
    COMPANY_UPDATE(22),
    COMPANY_DELETE(9),
    CONTACT_CREATE(19),
    CONTACT_UPDATE(21),
    /**
     * Shares 19 with CONTACT_CREATE, so actionTypeId does not identify a single operation.
     */
    PLACE_INSERT(19),
    PLACE_DELETE(20),
}
