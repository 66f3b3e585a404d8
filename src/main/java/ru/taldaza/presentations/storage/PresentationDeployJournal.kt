package ru.taldaza.presentations.storage

/** Журнал факта раскладки презентаций. */
fun interface PresentationDeployJournal {
    /**
     * Records a single deployed flag. Passing false clears it.
     */
    fun setDeployed(deployed: Boolean)
}
