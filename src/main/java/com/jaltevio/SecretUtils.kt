/*
 * Loads the native library, then each instance copies three strings returned by native functions
 * into mutable properties.
 */
package com.jaltevio

class SecretUtils{

    companion object {
        /**
         * Runs when the class loads, before any property initializer calls the external functions.
         */
        init {
            System.loadLibrary("native-lib")
        }
    }

    private external fun getKey():String
    private external fun getIV():String
    private external fun baseURL():String

    var getIV = getIV()
    var getKey = getKey()
    var baseURL = baseURL()
}
