// Stand-in for the ad/config SDK's NetListener (not the real SDK): told when the config fetch has finished.
package com.androidx.basis.fore.linser

abstract class NetListener {
    open fun onFinish() {}
}
