package ru.taldaza.presentations.storage

/** Журнал факта раскладки презентаций. */
interface PresentationDeployJournal {
    /**
     * Records a single deployed flag. Passing false clears it.
     */
    fun setDeployed(deployed: Boolean)
}
