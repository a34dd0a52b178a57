/*
 * Identifiers telling the two sample cards apart in code.
 */
package com.brinora.bank.model

enum class CardId { Primary, Travel }
