/*
 * Mutable holder pairing an optional message with a result flag, initially null and false.
 */
package com.ck101.comics.data.`object`.retrun

class ObjEasyReturn {
    var msg: String? = null
    var isResult: Boolean = false
}
