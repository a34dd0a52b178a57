package com.brinora.bank.network

/**
 * A response outside 2xx; the message is the server's own, shown as it is.
 */
class ApiException(val statusCode: Int, message: String) : Exception(message)
