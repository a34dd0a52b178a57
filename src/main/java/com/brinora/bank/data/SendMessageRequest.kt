/*
 * Serializable request body that holds only the text of one message.
 */
package com.brinora.bank.data

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageRequest(val body: String)
