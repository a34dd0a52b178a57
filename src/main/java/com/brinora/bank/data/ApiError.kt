/*
 * Serializable error body whose message falls back to a generic text when absent.
 */
package com.brinora.bank.data

import kotlinx.serialization.Serializable

@Serializable
data class ApiError(val message: String = "The request could not be completed")
