package ru.taldaza.data

/// <summary>
/// Ученые степени клиента
/// </summary>
data class ClientAcademicDegree (
        val ID: Long,
        val Name: String//Наименование
)
