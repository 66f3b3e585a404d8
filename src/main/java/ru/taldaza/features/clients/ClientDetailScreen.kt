/*
 * Shows one client's details, picked by id from an already loaded list state, or a centred
 * placeholder when nothing matches. ClientDetailScreen resolves the row and logs a screen-enter
 * event, then composes DetailHeader above three labelled sections. Every field is read by string
 * key from the row's values map, and a missing key shows as an empty string.
 * EmptyDetailPlaceholder covers the no-match case, and combineNonEmpty builds the header's
 * subtitle line.
 */
package ru.taldaza.features.clients

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import ru.taldaza.diagnostics.resolveDiagnosticLogger
import ru.taldaza.domain.entity.ListItem
import ru.taldaza.uikit.components.CategoryBadge
import ru.taldaza.uikit.components.DetailSection
import ru.taldaza.uikit.components.InitialsAvatar
import ru.taldaza.uikit.components.KVRow
import ru.taldaza.uikit.components.KeyIcon
import ru.taldaza.uikit.components.makeInitials
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Read-only detail view of the selected client. Renders KV sections grouped by domain
 * (Main / Workplace / Contacts).
 *
 * We accept the already-loaded ClientsListUiState plus the selected id — no extra
 * fetch is needed because the detail row is in-memory from the page. When the row
 * cannot be found, an empty placeholder is rendered instead.
 */
@Composable
fun ClientDetailScreen(
    uiState: ClientsListUiState,
    selectedID: Long?,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    // Any state other than Ready leaves item null, so loading or error states fall through to the
    // placeholder rather than a partial view.
    val ready = uiState as? ClientsListUiState.Ready
    // With a null selectedID no row's id can equal it, so item is null. If ids repeat, the first
    // row in list order wins.
    val item = ready?.items?.firstOrNull { it.id == selectedID }
    val context = LocalContext.current

    // The effect is keyed on selectedID, so the log entry fires once per selected client rather
    // than on every recomposition. It also fires again when the user switches to another client
    // while this screen stays on screen.
    if (item != null && selectedID != null) {
        androidx.compose.runtime.LaunchedEffect(selectedID) {
            resolveDiagnosticLogger(context).info("screen.enter", "Screen", mapOf("screen" to "clients.detail"))
        }
    }

    // The null check on selectedID is needed even though item is already null in that case,
    // because it lets the compiler treat selectedID as non-null below.
    if (item == null || selectedID == null) {
        EmptyDetailPlaceholder(modifier)
        return
    }

    // The header sits inside the scrolling column, so it scrolls away with the sections instead of
    // staying pinned.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(palette.bgPage)
            .verticalScroll(rememberScrollState()),
    ) {
        DetailHeader(item)
        Column(
            modifier = Modifier.padding(WBSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // The test tags are fixed strings that UI tests can look up, so renaming them breaks
            // those lookups.
            DetailSection(
                title = stringResource(R.string.client_detail_section_main),
                modifier = Modifier.testTag("clients_list.detail.section.main"),
            ) {
                KVRow(
                    label = stringResource(R.string.client_col_fullName),
                    value = item.values["FullName"].orEmpty(),
                )
                KVRow(
                    label = stringResource(R.string.client_col_clientTypeName),
                    value = item.values["ClientTypeName"].orEmpty(),
                )
                KVRow(
                    label = stringResource(R.string.client_col_specializationName),
                    value = item.values["SpecializationName"].orEmpty(),
                )
                KVRow(
                    label = stringResource(R.string.client_col_potentialCategoryName),
                    value = item.values["PotentialCategoryName"].orEmpty(),
                )
            }
            DetailSection(
                title = stringResource(R.string.client_detail_section_workplace),
                modifier = Modifier.testTag("clients_list.detail.section.workplace"),
            ) {
                KVRow(
                    label = stringResource(R.string.client_col_companyName),
                    value = item.values["CompanyName"].orEmpty(),
                )
                KVRow(
                    label = stringResource(R.string.client_col_regionName),
                    value = item.values["RegionName"].orEmpty(),
                )
                KVRow(
                    label = stringResource(R.string.client_detail_field_address),
                    value = item.values["AddressFull"].orEmpty(),
                )
            }
            DetailSection(
                title = stringResource(R.string.client_detail_section_contacts),
                modifier = Modifier.testTag("clients_list.detail.section.contacts"),
            ) {
                KVRow(
                    label = stringResource(R.string.client_col_cellPhone),
                    value = item.values["CellPhone"].orEmpty(),
                )
                KVRow(
                    label = stringResource(R.string.client_detail_field_mobilePhone),
                    value = item.values["WorkPhone"].orEmpty(),
                )
                KVRow(
                    label = stringResource(R.string.client_col_workEmail),
                    value = item.values["WorkEmail"].orEmpty().ifEmpty {
                        item.values["HomeEmail"].orEmpty()
                    },
                )
            }
        }
    }
}

@Composable
private fun DetailHeader(item: ListItem) {
    val palette = LocalWBPalette.current
    val keyDescription = stringResource(R.string.key_account_label)
    // isKeyRecommender is a string flag; "1" marks a key account.
    val isKey = item.values["isKeyRecommender"] == "1"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(palette.bgSurface)
            .padding(start = 28.dp, top = 20.dp, end = 28.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // FullName is split on single spaces, and the second token is passed first, then the first
        // token. For "Aa Bb Cc" that gives makeInitials("Bb", "Aa"). A one-word name passes null
        // as the first argument. A null FullName passes two nulls.
        InitialsAvatar(
            initials = makeInitials(
                item.values["FullName"]?.split(" ")?.getOrNull(1),
                item.values["FullName"]?.split(" ")?.firstOrNull(),
            ),
            size = 56.dp,
        )
        // Weight lets the text column take all width left after the 56dp avatar and the 16dp gap,
        // so long names are cut at one line instead of pushing the row wider.
        Column(modifier = Modifier.weight(1f)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = item.values["FullName"].orEmpty(),
                    color = palette.text,
                    maxLines = 1,
                    style = WBTypography.wbHeadingMd,
                )
                // The key icon gets a spoken description from resources, so screen readers
                // announce key accounts.
                if (isKey) KeyIcon(true, Modifier.semantics { contentDescription = keyDescription })
                CategoryBadge(item.values["PotentialCategoryName"])
            }
            Spacer(Modifier.height(2.dp))
            // The subtitle joins the type and the specialization. For example, "Doctor" and null
            // gives "Doctor", "Doctor" and "Surgery" gives "Doctor · Surgery", and two missing
            // values give an empty line.
            Text(
                text = combineNonEmpty(
                    item.values["ClientTypeName"],
                    item.values["SpecializationName"],
                ),
                color = palette.textSec,
                maxLines = 1,
                style = WBTypography.wbBodySm,
            )
        }
    }
}

@Composable
private fun EmptyDetailPlaceholder(modifier: Modifier = Modifier) {
    val palette = LocalWBPalette.current
    // The placeholder fills the same space as the detail view and carries its own test tag, so
    // tests can tell the empty case from a loaded one.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(palette.bgPage)
            .testTag("clients_list.detail.empty"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(80.dp)
                .clip(CircleShape)
                .background(palette.bgSurface),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is decorative, so it has no content description, and the title text below
            // carries the meaning.
            Icon(
                imageVector = Icons.Filled.Person,
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = palette.textMuted,
            )
        }
        Spacer(Modifier.height(14.dp))
        Text(
            text = stringResource(R.string.clients_list_detail_empty_title),
            color = palette.text,
            style = WBTypography.wbHeadingSm,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Nulls and empty strings are dropped before joining, so no stray separators appear.
 * Whitespace-only strings are kept and joined like any other value.
 */
private fun combineNonEmpty(vararg values: String?): String {
    return values.filterNotNull().filter { it.isNotEmpty() }.joinToString(" · ")
}
