// Stand-in server (not part of the app): the small CRM data set the stand-in's sync side serves.
// Rows carry server ids; foreign keys hold the server id of the referenced row, as the client expects.
// Times are the app's 14-digit local form (yyyyMMddHHmmss).
package ru.taldaza.stubs.server

import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** One server-side row: its table, server id, stamp (bumped on each change) and column values. */
class StubRow(val table: String, val serverId: Long, var stamp: Long, val fields: MutableMap<String, String?>)

object StubSyncDataSet {
    /** A fresh copy of [login]'s data set, in dependency order (referenced tables first). */
    fun rows(login: String = StandInServer.DEFAULT_LOGIN): MutableList<StubRow> {
        val rows = mutableListOf<StubRow>()
        var id = 1000L
        fun row(table: String, vararg fields: Pair<String, String?>): Long {
            val serverId = ++id
            rows += StubRow(table, serverId, 1, linkedMapOf(*fields))
            return serverId
        }
        val north = row("Region", "Name" to "Северо-Запад")
        val centre = row("Region", "Name" to "Центр")
        val doctor = row("ClientType", "Name" to "Врач")
        row("ClientType", "Name" to "Провизор")
        val clinic = row("CompanyType", "Name" to "Поликлиника")
        val pharmacy = row("CompanyType", "Name" to "Аптека")
        val therapist = row("ClientSpecialization", "Name" to "Терапевт")
        val cardio = row("ClientSpecialization", "Name" to "Кардиолог")
        val visit = row("ActivityType", "Name" to "Визит", "SortOrder" to "1", "IsDeleted" to "0")
        row("ActivityType", "Name" to "Групповое мероприятие", "SortOrder" to "2", "IsDeleted" to "0")
        row("ActivitySubType", "Name" to "Плановый", "ActivityTypeID" to "$visit", "SortOrder" to "1", "IsDeleted" to "0")
        row("ActivitySubType", "Name" to "Внеплановый", "ActivityTypeID" to "$visit", "SortOrder" to "2", "IsDeleted" to "0")
        row("ActivityCancellationReason", "Name" to "Клиент отсутствует", "IsDeleted" to "0")
        row("ActivityCancellationReason", "Name" to "Перенос по просьбе клиента", "IsDeleted" to "0")
        val approved = row("CRStatusReason", "Name" to "Подтверждено", "GroupName" to "Approved")
        row("CRStatusReason", "Name" to "Дубликат", "GroupName" to "Rejected")
        val brand = row("Brand", "Name" to "Кардиомин")
        row("Brand", "Name" to "Респиран")
        row("SKU", "Name" to "Кардиомин 10 мг №30", "BrandID" to "$brand")
        row("SKU", "Name" to "Кардиомин 20 мг №30", "BrandID" to "$brand")
        val addr1 = row("Address", "City" to "Санкт-Петербург", "Address" to "Невский пр., 10", "RegionID" to "$north", "Latitude" to "59.9343", "Longitude" to "30.3351")
        val addr2 = row("Address", "City" to "Москва", "Address" to "ул. Тверская, 5", "RegionID" to "$centre", "Latitude" to "55.7601", "Longitude" to "37.6186")
        val addr3 = row("Address", "City" to "Москва", "Address" to "ул. Арбат, 20", "RegionID" to "$centre", "Latitude" to "55.7494", "Longitude" to "37.5916")
        val polyclinic = row("Company", "Name" to "Городская поликлиника №1", "CompanyTypeID" to "$clinic", "AddressID" to "$addr1", "IsKeyCompany" to "1")
        val apteka = row("Company", "Name" to "Аптека «Здоровье»", "CompanyTypeID" to "$pharmacy", "AddressID" to "$addr2", "IsKeyCompany" to "0")
        row("Company", "Name" to "Клиника «Кардио»", "CompanyTypeID" to "$clinic", "AddressID" to "$addr3", "IsKeyCompany" to "0")
        val ivanov = row("Client", "CompanyID" to "$polyclinic", "ClientTypeID" to "$doctor", "LastName" to "Иванов", "FirstName" to "Пётр", "MiddleName" to "Сергеевич", "ClientSpecializationID" to "$therapist", "IsActive" to "1", "IsShown" to "1")
        val petrova = row("Client", "CompanyID" to "$apteka", "ClientTypeID" to "$doctor", "LastName" to "Петрова", "FirstName" to "Анна", "MiddleName" to "Игоревна", "ClientSpecializationID" to "$cardio", "IsActive" to "1", "IsShown" to "1",
            "CellPhone" to "+7 911 000-00-00", "WorkEmail" to "petrova@zdorovie.invalid")
        row("Contact", "ClientID" to "$ivanov")
        row("Contact", "ClientID" to "$petrova")
        val monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY)
        fun at(day: Long, hour: Int) = monday.plusDays(day).atTime(hour, 0)
            .format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
        row("Activity", "CompanyID" to "$polyclinic", "ActivityTypeID" to "$visit", "StartTime" to at(1, 10), "EndTime" to at(1, 11), "Notes" to "Обсудить Кардиомин", "IsCompleted" to "0", "IsActive" to "1", "IsOwn" to "1")
        row("Activity", "CompanyID" to "$apteka", "ActivityTypeID" to "$visit", "StartTime" to at(3, 14), "EndTime" to at(3, 15), "IsCompleted" to "0", "IsActive" to "1", "IsOwn" to "1")
        val addressChange = row("ChangeRequest", "CreatedOn" to at(0, 9), "CRType" to "Update", "CRStatus" to "ApproveAdm", "CREntity" to "Company", "Notes" to "Новый адрес", "CRStatusReasonID" to "$approved")
        val addressChangeCompany = row("CRCompany", "CompanyID" to "$polyclinic", "ChangeRequestID" to "$addressChange")
        row("CRCompanyItem", "CRCompanyID" to "$addressChangeCompany", "DataType" to "Address", "CurrentValue" to "Невский пр., 8", "NewValue" to "Невский пр., 10", "IsApproved" to "1")
        // ServerSettings: the app-config codes and the list columns 300001–300006.
        row("ServerSettings", "Code" to "90036", "IsDeleted" to "0", "Data" to "support@taldaza.invalid")
        row("ServerSettings", "Code" to "90310", "IsDeleted" to "0", "Data" to "lead@taldaza.invalid")
        row("ServerSettings", "Code" to "90186", "IsDeleted" to "0", "Data" to "300")
        row("ServerSettings", "Code" to "90187", "IsDeleted" to "0", "Data" to "Activity,Client")
        for (code in 300001..300006) {
            row("ServerSettings", "Code" to "$code", "IsDeleted" to "0", "Data" to """{"items":[{"dbFieldName":"Name","columnName":"Название","position":0,"width":200,"isShown":true}]}""")
        }
        // The settings profile sections 200001–200024 (JSON overlays over the bundled profile).
        // Visits discuss brands, and the brand shares a presentation reports fill the discussion (a postponed card's too).
        val sections = mapOf(
            200001 to """{"profiles":{"visit":{"discussions":{"enabled":true}}}}""",
            200002 to """{"planning":{"activityTypeName":"Визит"}}""",
            200003 to """{"brandsFilterTypeOthers":1,"brandPercentages":{"fromPresentations":true}}""",
            200004 to """{"readonly":false}""",
            200024 to """{"isEnabled":true}""",
        )
        for (code in 200001..200024) {
            row("ServerSettings", "Code" to "$code", "IsDeleted" to "0", "Data" to (sections[code] ?: "{}"))
        }
        // A quiz whose Data is a zipped web bundle (index.html + settings.json), offered on visits.
        val quiz = row("Quiz", "Name" to "Опрос по Кардиомину", "UniqueId" to "quiz-cardiomin-1", "QuizTypeId" to "1",
            "IsTimed" to "0", "IsRequiredToFillIn" to "0", "IsDeleted" to "0", "Data" to quizBundleBase64())
        row("QuizToActivityType", "QuizID" to "$quiz", "ActivityTypeID" to "$visit")
        // A remote query (type 0: SQL → CSV) the client runs after applying the batch.
        row("ServerRequest", "Type" to "0", "Request" to "SELECT Name FROM Region ORDER BY Name")
        // Contacts and change requests: the reasons a contact create (19) and update (21) offer, and a client's open
        // change request (a new mobile number).
        row("CRStatusReason", "Name" to "Новый сотрудник", "GroupName" to "Добавление", "SystemPartId" to "2", "ActionTypeId" to "19")
        row("CRStatusReason", "Name" to "Смена фамилии", "GroupName" to "Изменение", "SystemPartId" to "2", "ActionTypeId" to "21")
        val phoneChange = row("ChangeRequest", "CreatedOn" to at(0, 10), "CRType" to "Update", "CRStatus" to "New", "CREntity" to "Client", "Notes" to "Новый мобильный")
        val phoneChangeClient = row("CRClient", "ClientID" to "$petrova", "ChangeRequestID" to "$phoneChange")
        row("CRClientItem", "CRClientID" to "$phoneChangeClient", "DataType" to "CellPhone", "NewValue" to "+7 911 000-00-01", "IsApproved" to "0")
        // Companies: their list config (shown name/type/address, hidden region; name and company-type filters; sort by
        // name), change-request reasons for a company's create and delete, and a completed visit at the pharmacy
        // with a stock checkpoint for its dynamics grid.
        fun settings(code: Int, data: String) { rows.first { it.table == "ServerSettings" && it.fields["Code"] == "$code" }.fields["Data"] = data }
        settings(300004, """{"items":[{"dbFieldName":"Name","columnName":"Название","position":1,"isShown":true},""" +
            """{"dbFieldName":"CompanyTypeName","columnName":"Тип","position":2,"isShown":true},""" +
            """{"dbFieldName":"AddressFull","columnName":"Адрес","position":3,"isShown":true},""" +
            """{"dbFieldName":"RegionName","columnName":"Регион","position":4,"isShown":false}]}""")
        settings(300005, """{"items":[{"dbFieldName":"Name","columnName":"Название","position":1},""" +
            """{"dbFieldName":"CompanyTypeDAO.LoadForFilter","columnName":"Тип","position":2}]}""")
        settings(300006, """{"items":[{"dbFieldName":"Name","columnName":"Название","position":1,"alignment":1}]}""")
        row("CRStatusReason", "Name" to "Новая точка", "GroupName" to "Создание", "SystemPartId" to "2", "ActionTypeId" to "32")
        row("CRStatusReason", "Name" to "Закрылась", "GroupName" to "Удаление", "SystemPartId" to "2", "ActionTypeId" to "9")
        val stocked = row("Activity", "CompanyID" to "$apteka", "ActivityTypeID" to "$visit", "StartTime" to at(-7, 10),
            "EndTime" to at(-7, 11), "IsCompleted" to "1", "IsActive" to "1", "IsOwn" to "1")
        row("WorkingBrand", "BrandID" to "$brand")
        val checkpoint = row("PharmacyCardCheckPoint", "Date" to at(-7, 10), "LastModifiedDateTime" to at(-7, 11),
            "LastModifiedBy" to "Петров", "CompanyID" to "$apteka", "ActivityID" to "$stocked")
        row("PharmacyCardCheckPointData", "PharmacyCardCheckPointID" to "$checkpoint", "SKU_ID" to "${rows.first { it.table == "SKU" }.serverId}",
            "IsInStock" to "1", "StockValue" to "7", "ShowCaseValue" to "3")
        // Calendar and activity card: the types the bundled profile knows (a visit with start/stop, GPS and the
        // pharmacy card; a group event with participants; the brand the pharmacy card lists is above), and today's rows:
        // a visit at the pharmacy (Moscow), one at the polyclinic (St Petersburg), a planned "Визит" to delete.
        val doctorVisit = row("ActivityType", "Name" to "Визит к врачу", "SortOrder" to "3", "IsDeleted" to "0")
        row("ActivityType", "Name" to "Конференция", "SortOrder" to "4", "IsDeleted" to "0")
        val today = java.time.LocalDate.now().dayOfWeek.value - 1L
        row("Activity", "CompanyID" to "$apteka", "ActivityTypeID" to "$doctorVisit", "StartTime" to at(today, 9), "EndTime" to at(today, 10), "IsCompleted" to "0", "IsActive" to "1", "IsOwn" to "1")
        row("Activity", "CompanyID" to "$polyclinic", "ActivityTypeID" to "$doctorVisit", "StartTime" to at(today, 13), "EndTime" to at(today, 14), "IsCompleted" to "0", "IsActive" to "1", "IsOwn" to "1")
        row("Activity", "CompanyID" to "$polyclinic", "ActivityTypeID" to "$visit", "StartTime" to at(today, 16), "EndTime" to at(today, 17), "IsCompleted" to "0", "IsActive" to "1", "IsOwn" to "1")
        // The second account works other companies and clients: the same rows under its own names.
        if (login == StandInServer.SECOND_LOGIN) rows.forEach { row -> row.fields.replaceAll { _, v -> SECOND_NAMES[v] ?: v } }
        return rows
    }

    private val SECOND_NAMES = mapOf(
        "Городская поликлиника №1" to "Областная больница №2", "Аптека «Здоровье»" to "Аптека «Ромашка»",
        "Клиника «Кардио»" to "Клиника «Невро»", "Иванов" to "Смирнов", "Петрова" to "Кузнецова",
    )

    /** The quiz web bundle as the client's QuizBundleUnpacker takes it: Base64 of a ZIP. */
    fun quizBundleBase64(): String {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("index.html"))
            zip.write("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Опрос</title></head><body><h1>Опрос по Кардиомину</h1><label><input type=\"checkbox\" name=\"q1\">Назначаете Кардиомин?</label></body></html>".toByteArray())
            zip.closeEntry()
            zip.putNextEntry(ZipEntry("settings.json"))
            zip.write("""{"questions":[{"id":"q1","type":"bool","text":"Назначаете Кардиомин?"}]}""".toByteArray())
            zip.closeEntry()
        }
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }
}
