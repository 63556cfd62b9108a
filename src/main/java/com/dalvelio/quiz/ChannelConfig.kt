/*
 * Mutable holder of a channel name, config key and app source; all three are nullable and start as
 * null.
 */
package com.dalvelio.quiz

class ChannelConfig {
    var channelName: String? = null
    var configKey: String? = null

    var appSource: String? = null
}
