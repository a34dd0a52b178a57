/*
 * Top-level screen destinations: launch, email, code, main and three support screens.
 */
package com.brinora.bank.model

enum class RootRoute { Launch, Email, Code, Main, SupportList, SupportNew, SupportDetail }
