/*
 * Generic response wrapper holding a code string, a message string and typed data.
 */
package com.privalio.doublerecordingsystem.models.normal

data class BaseResult<T>(
    var code:String,
    var msg:String,
    var data:T
)
