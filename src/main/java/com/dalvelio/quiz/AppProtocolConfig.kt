/*
 * Mutable holder pairing a channel and app source with a protocol type and URL; every field starts
 * as null.
 */
package com.dalvelio.quiz

class AppProtocolConfig {
    var channel: String? = null
    var appSource: String? = null

    var protocolType: Int? = null
    var protocolUrl: String? = null
}
