/*
 * Holds one shared content lambda for each fixed piece of the logout dialog. Each lambda shows a
 * single string resource as Material 3 Text, so callers can pass the same object on every
 * composition instead of allocating a new one. Entries come in two shapes: plain content, and
 * content run with a RowScope receiver whose scope argument is ignored. Titles, action labels and
 * cancel labels cover two prompts. Both cancel entries read the same resource.
 */
package ru.taldaza.features.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

object `ComposableSingletons$LogoutDialogKt` {
    /**
     * The Int parameter carries Compose's change flags. The key identifies this lambda's group to
     * the runtime across compositions.
     */
    internal val `lambda$_1992048762`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1992048762, tracked = false
    ) @Composable {
        Text(stringResource(R.string.settings_logout_prompt1_title))
    } as Function2<Composer, Int, Unit>
    /**
     * The RowScope form fits slots that give their content a row receiver, such as Material 3
     * button content.
     */
    internal val `lambda$2865837`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 2865837, tracked = false
    ) @Composable { _: RowScope ->
        Text(stringResource(R.string.settings_logout_prompt1_continue))
    } as Function3<RowScope, Composer, Int, Unit>
    internal val `lambda$2102604267`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 2102604267, tracked = false
    ) @Composable { _: RowScope ->
        Text(stringResource(R.string.modal_button_cancel))
    } as Function3<RowScope, Composer, Int, Unit>
    internal val `lambda$_1847639067`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1847639067, tracked = false
    ) @Composable {
        Text(stringResource(R.string.settings_logout_prompt2_title))
    } as Function2<Composer, Int, Unit>
    internal val `lambda$147275532`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = 147275532, tracked = false
    ) @Composable { _: RowScope ->
        Text(stringResource(R.string.settings_logout_prompt2_exit))
    } as Function3<RowScope, Composer, Int, Unit>
    internal val `lambda$_2047953334`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        key = -2047953334, tracked = false
    ) @Composable { _: RowScope ->
        Text(stringResource(R.string.modal_button_cancel))
    } as Function3<RowScope, Composer, Int, Unit>
    internal val `lambda$_797769852`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -797769852, tracked = false
    ) @Composable {
        // The test tag gives UI tests a fixed handle on the second prompt's body text, independent
        // of the translated string.
        Text(
            stringResource(R.string.settings_logout_prompt2_body),
            modifier = Modifier.testTag("settings_logout.prompt2_body"),
        )
    } as Function2<Composer, Int, Unit>

}
