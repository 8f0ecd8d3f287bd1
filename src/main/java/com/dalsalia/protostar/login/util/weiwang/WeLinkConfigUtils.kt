/*
 * Declares a class whose only member is a private TAG taken from the companion object's own class,
 * so it holds "Companion".
 */
package com.dalsalia.protostar.login.util.weiwang

class WeLinkConfigUtils {

    companion object {
        private val TAG = javaClass.simpleName
    }

}
