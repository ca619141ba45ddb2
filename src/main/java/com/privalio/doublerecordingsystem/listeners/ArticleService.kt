package com.privalio.doublerecordingsystem.listeners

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

        // Throws NullPointerException while service is still null, which is its starting value.
        fun getApi(): ArticleService {
            return service!!
        }
    }
}
