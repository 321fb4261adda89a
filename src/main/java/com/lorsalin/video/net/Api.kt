/*
 * Builds the Retrofit service for the sign-reward POST once, on first use of api. It also provides
 * helpers that turn a map into a JSON body and wait for a call from a coroutine. Responses are
 * parsed by Gson into ApiResult.
 */
package com.lorsalin.video.net

import com.lorsalin.video.net.interceptor.HeaderInterceptor
import http.UrlBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import sdk.core.SdkManager

interface Api {
    @POST("api/v1/task/sign")
    fun claimSignReward(@Body body: RequestBody): Call<ApiResult>
}

data class ApiResult(val code: Int, val msg: String?) {
    /**
     * Success depends on code 0 alone; msg is not consulted.
     */
    fun isSuccess(): Boolean = code == 0
}

private val apiService: Api by lazy {
    val client = OkHttpClient.Builder()
        .addInterceptor(HeaderInterceptor())
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("token", SdkManager.getInstance().accessToken).build())
        }
        .build()
    Retrofit.Builder()
        .baseUrl(UrlBuilder.rebase("https://api.example") + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Api::class.java)
}

fun api(): Api = apiService

fun toJsonBody(map: Map<String, Any?>): RequestBody =
    JSONObject(map).toString().toRequestBody("application/json; charset=utf-8".toMediaType())

/**
 * The response body, or null on any failure (network, HTTP error, bad body).
 */
suspend fun <T> Call<T>.awaitResult(): T? = withContext(Dispatchers.IO) {
    // execute blocks the thread, which is why the call is moved to Dispatchers.IO.
    runCatching { execute().body() }.getOrNull()
}
