/*
 * Keeps one reusable content lambda for each fixed label, placeholder and button caption of the
 * support screen, each rendering one string resource as Material 3 Text. The lambdas are built
 * once, when the holder object is first accessed, and are then returned unchanged. Passing them
 * into composables therefore allocates nothing new on recomposition. Entries with a RowScope
 * receiver fit row-based slots such as button content and ignore the scope; the others take only
 * the Composer and change flags.
 */
package ru.taldaza.features.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource

object `ComposableSingletons$SupportScreenKt` {
    /**
     * The cast holds because the object returned by composableLambdaInstance implements the
     * function arities that Compose content slots expect.
     */
    internal val `lambda$_946238754`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -946238754, tracked = false
    ) @Composable { _: RowScope ->
        Text(stringResource(R.string.support_load_button))
    } as Function3<RowScope, Composer, Int, Unit>
    internal val `lambda$_412409080`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -412409080, tracked = false
    ) @Composable {
        Text(stringResource(R.string.support_report_id_label))
    } as Function2<Composer, Int, Unit>
    internal val `lambda$1745043979`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1745043979, tracked = false
    ) @Composable {
        // stringResource resolves the text at composition time, so it follows the current
        // configuration, including locale.
        Text(stringResource(R.string.support_token_placeholder))
    } as Function2<Composer, Int, Unit>
    internal val `lambda$2105503690`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 2105503690, tracked = false
    ) @Composable {
        Text(stringResource(R.string.support_token_label))
    } as Function2<Composer, Int, Unit>
    internal val `lambda$764309382`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 764309382, tracked = false
    ) @Composable { _: RowScope ->
        Text(stringResource(R.string.support_confirm_proceed))
    } as Function3<RowScope, Composer, Int, Unit>
    internal val `lambda$1743874484`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 1743874484, tracked = false
    ) @Composable { _: RowScope ->
        Text(stringResource(R.string.support_token_save))
    } as Function3<RowScope, Composer, Int, Unit>
    /**
     * Cancel reuses the shared modal resource rather than a support-specific string.
     */
    internal val `lambda$223879876`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 223879876, tracked = false
    ) @Composable { _: RowScope ->
        Text(stringResource(R.string.modal_button_cancel))
    } as Function3<RowScope, Composer, Int, Unit>
    internal val `lambda$1611090471`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1611090471, tracked = false
    ) @Composable {
        Text(stringResource(R.string.support_report_id_placeholder))
    } as Function2<Composer, Int, Unit>

}
