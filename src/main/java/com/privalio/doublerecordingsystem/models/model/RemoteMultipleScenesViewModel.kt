/*
 * ViewModel with one private, nullable MutableLiveData of String, initialized to null.
 */
package com.privalio.doublerecordingsystem.models.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class RemoteMultipleScenesViewModel : ViewModel() {
      private val content: MutableLiveData<String>? = null
}
