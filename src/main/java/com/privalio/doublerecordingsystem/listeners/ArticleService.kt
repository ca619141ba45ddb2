/*
 * Declares a Retrofit POST endpoint for the remote recording scene list and a companion object
 * that builds the service implementation on first use and keeps it.
 */
package com.privalio.doublerecordingsystem.listeners

import com.privalio.doublerecordingsystem.constants.Constant
import com.privalio.doublerecordingsystem.managers.RetrofitManager
import com.privalio.doublerecordingsystem.models.normal.BaseResult
import retrofit2.http.POST

interface ArticleService {

    /**
     *     远程录播系统获取场景集信息接口
     */
    @POST("record/remoteRecordSceneList")
    fun requestRemoteScenes(json: String):BaseResult<String>


    companion object {
        private var service: ArticleService? = null

        fun getApi(): ArticleService {
            // The first call creates the service from the Retrofit instance for
            // Constant.BASE_SERVER_NEW_RECORD and stores it, and later calls return that stored
            // instance.
            return service ?: RetrofitManager.getRetrofit(Constant.BASE_SERVER_NEW_RECORD)
                .create(ArticleService::class.java).also { service = it }
        }
    }
}
