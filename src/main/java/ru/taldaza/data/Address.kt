/*
 * Immutable address record; only ID and RegionID are non-null, and coordinates are optional
 * Doubles.
 */
package ru.taldaza.data

data class Address(
			val ID: Long, 
			val City: String?, 
			val PostalCode: String?, 
			val Address: String?, 
			val RegionID: Long, 
			val Building: String?, 
			val House: String?, 
			val Latitude: Double?, 
			val Longitude: Double?
			 )
