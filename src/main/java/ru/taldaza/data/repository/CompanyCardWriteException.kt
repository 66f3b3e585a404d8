package ru.taldaza.data.repository

/**
 * Thrown when a CompanyCard direct field write is attempted.
 */
public class CompanyCardWriteException(dataType: String) :
    IllegalArgumentException("CompanyCard direct field unsupported: $dataType")
