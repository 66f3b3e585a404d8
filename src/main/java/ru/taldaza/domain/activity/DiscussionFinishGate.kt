/*
 * Blocks finishing only when filling is required, discussions are enabled and the sum is not
 * positive.
 */
package ru.taldaza.domain.activity

object DiscussionFinishGate {
    fun canFinish(needToBeFilled: Boolean, discussionsEnabled: Boolean, discussionSum: Int): Boolean {
        if (!needToBeFilled) return true
        if (!discussionsEnabled) return true
        return discussionSum > 0
    }
}
