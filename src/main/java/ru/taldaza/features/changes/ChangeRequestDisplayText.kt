/*
 * Turns change-request domain values into display strings for the UI. Status, type, stage, sort,
 * entity-name and Boolean delta labels come from string resources through stringResource, so those
 * functions must run inside composition. The status, type and stage Unknown variants show their
 * raw text instead. fieldLabel resolves a raw field key through fieldResId, which reuses the
 * contact and company card labels and falls back to the key itself. date needs no composition and
 * formats with one shared SimpleDateFormat.
 */
package ru.taldaza.features.changes

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.taldaza.domain.changerequest.CRRequestType
import ru.taldaza.domain.changerequest.CRStatusAggregate
import ru.taldaza.domain.changerequest.CRStatusStage
import ru.taldaza.domain.changerequest.ChangeRequestListItem
import ru.taldaza.domain.changerequest.ChangeRequestNameSource
import ru.taldaza.domain.changerequest.ChangeRequestSort
import ru.taldaza.domain.changerequest.DeltaDisplayValue

/**
 * Отображаемый текст change request: подписи статусов, типов, этапов, полей и сортировки
 * маппятся здесь через `stringResource`, неизвестные значения показываются как есть.
 */
internal object ChangeRequestDisplayText {
  /**
   * Known aggregates map to localized labels; an Unknown aggregate returns its raw value
   * untranslated, so statuses without a resource still render as text.
   */
  @Composable
  fun statusLabel(aggregate: CRStatusAggregate): String = when (aggregate) {
    CRStatusAggregate.InProgress -> stringResource(R.string.changes_status_inProgress)

    CRStatusAggregate.Approved -> stringResource(R.string.changes_status_approved)

    CRStatusAggregate.Rejected -> stringResource(R.string.changes_status_rejected)

    CRStatusAggregate.Draft -> stringResource(R.string.changes_status_draft)

    is CRStatusAggregate.Unknown -> aggregate.raw
  }

  /**
   * Same pattern as statusLabel: the four known request types are localized, and an Unknown type
   * shows its rawValue unchanged.
   */
  @Composable
  fun typeLabel(type: CRRequestType): String = when (type) {
    CRRequestType.Insert -> stringResource(R.string.changes_type_insert)

    CRRequestType.Update -> stringResource(R.string.changes_type_update)

    CRRequestType.Delete -> stringResource(R.string.changes_type_delete)

    CRRequestType.Attach -> stringResource(R.string.changes_type_attach)

    is CRRequestType.Unknown -> type.rawValue
  }

  /**
   * Six known approval stages map to localized labels, and any other stage falls through to its
   * rawValue, so the label is never empty just because the stage is unrecognized.
   */
  @Composable
  fun stageLabel(stage: CRStatusStage): String = when (stage) {
    CRStatusStage.New -> stringResource(R.string.changes_stage_new)

    CRStatusStage.Draft -> stringResource(R.string.changes_stage_draft)

    CRStatusStage.ApproveTL -> stringResource(R.string.changes_stage_approveTL)

    CRStatusStage.RejectTL -> stringResource(R.string.changes_stage_rejectTL)

    CRStatusStage.ApproveAdm -> stringResource(R.string.changes_stage_approveAdm)

    CRStatusStage.RejectAdm -> stringResource(R.string.changes_stage_rejectAdm)

    is CRStatusStage.Unknown -> stage.rawValue
  }

  /** [dataType] — сырой ключ поля (`LastName`, `Phone`, …); без известной подписи возвращается как есть. */
  @Composable
  fun fieldLabel(dataType: String): String = fieldResId(dataType)?.let { stringResource(it) } ?: dataType

  /** Sentinel-значение дельты → отображаемый текст: `—` для Dash, локализованная да/нет для Boolean. */
  @Composable
  fun deltaValue(value: DeltaDisplayValue): String = when (value) {
    // Dash is a literal em dash rather than a string resource, so it looks the same in every
    // locale.
    DeltaDisplayValue.Dash -> "—"

    is DeltaDisplayValue.Boolean -> stringResource(if (value.value) R.string.changes_value_yes else R.string.changes_value_no)

    is DeltaDisplayValue.Text -> value.value
  }

  /** Ресурс подписи поля по ключу [dataType] (те же подписи, что в карточках), `null` для неизвестного ключа. */
  @StringRes
  internal fun fieldResId(dataType: String): Int? = when (dataType) {
    "SpecializationId" -> R.string.contact_card_field_specialization

    "LastName" -> R.string.contact_card_field_last_name

    "Latitude" -> R.string.company_card_field_latitude

    "ClientTypeID" -> R.string.contact_card_field_position

    "IsKeyCompany" -> R.string.company_card_field_isKeyCompany

    "RegionID" -> R.string.company_card_field_region

    "City" -> R.string.company_card_field_city

    "Name" -> R.string.company_card_field_name

    "Email" -> R.string.contact_card_field_email

    "House" -> R.string.company_card_field_house

    "Phone" -> R.string.contact_card_field_cell_phone

    "Address" -> R.string.company_card_field_street

    "CompanyId" -> R.string.contact_card_field_company

    "pharmacyCategory" -> R.string.company_card_field_pharmacyCategory

    "Birthday" -> R.string.contact_card_field_birthday

    "MiddleName" -> R.string.contact_card_field_middle_name

    "CompanyTypeId" -> R.string.company_card_field_companyType

    "FirstName" -> R.string.contact_card_field_first_name

    "Longitude" -> R.string.company_card_field_longitude

    else -> null
  }

  /** Подпись пункта сортировки. */
  @Composable
  fun sortLabel(sort: ChangeRequestSort): String = when (sort) {
    // The when expression has to cover every sort option, so a newly added sort needs its own
    // label here before it compiles.
    ChangeRequestSort.NEW_FIRST -> stringResource(R.string.changes_sort_newFirst)

    ChangeRequestSort.OLD_FIRST -> stringResource(R.string.changes_sort_oldFirst)

    ChangeRequestSort.BY_STATUS -> stringResource(R.string.changes_sort_byStatus)
  }

  /**
   * The name source decides whether the stored entity name can be shown at all.
   */
  @Composable
  fun entityName(item: ChangeRequestListItem): String = when (item.nameSource) {
    // LIVE and ORIGINAL show the item's name but still fall back to the unavailable label when it
    // is empty, so an item with entityName "" reads exactly like a PLACEHOLDER item.
    ChangeRequestNameSource.LIVE,
    ChangeRequestNameSource.ORIGINAL,
    -> item.entityName.ifEmpty { stringResource(R.string.changes_entity_unavailable) }

    // PLACEHOLDER ignores item.entityName entirely, even when it is not empty.
    ChangeRequestNameSource.PLACEHOLDER -> stringResource(R.string.changes_entity_unavailable)
  }

  /**
   * Locale.US keeps the digits ASCII on any device; the instance uses the default time zone, so
   * with a UTC default, date(0) gives 01.01.1970.
   */
  private val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)

  /** Дата в формате `dd.MM.yyyy`. */
  fun date(millis: Long): String = dateFormat.format(Date(millis))
}
