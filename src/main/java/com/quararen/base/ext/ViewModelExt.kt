/*
 * Gives view models a shared Retrofit client and coroutine launchers. createService builds the
 * client once, under a lock on BaseViewModel's class, and caches it in retrofit, so later calls
 * reuse the first base URL. Every response body is parsed as Data wrapping the method's return
 * type and then unwrapped by the converter. Of the two launch overloads, one routes failures to a
 * handler and the other logs them. Both let cancellation pass through.
 */
package com.quararen.base.ext

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hipi.vm.BaseViewModel
import com.tortenex.common.net.Data
import com.tortenex.common.net.NetService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.Type

private var retrofit: Retrofit? = null

/**
 * A service on the API server of the setting ntmu.api (else api_base_url). Its methods give the
 * data of the server's answer; an answer whose code is not 200 throws its message.
 */
fun <T> BaseViewModel.createService(service: Class<T>): T = synchronized(BaseViewModel::class.java) {
    retrofit ?: Retrofit.Builder()
        .baseUrl(NetService.baseUrl(getApplication()))
        .addConverterFactory(DataConverterFactory(Gson()))
        .build().also { retrofit = it }
}.create(service)

private class DataConverterFactory(private val gson: Gson) : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.getParameterized(Data::class.java, type))
        // For a method returning UserInfo, the adapter reads Data<UserInfo>, so the bean is taken
        // from the answer's data field.
        return Converter<ResponseBody, Any?> { body ->
            val answer = body.use { adapter.fromJson(it.charStream()) } as Data<*>
            if (answer.code != Data.SUCCESS) throw IOException(answer.msg)
            answer.data
        }
    }
}

/** Runs the block in the view model's scope; a failure goes to onError. */
fun BaseViewModel.launch(block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit) {
    viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            // Rethrown so the coroutine ends as cancelled when the view model is cleared, rather
            // than being reported as a failure.
            throw e
        } catch (e: Throwable) {
            onError(e)
        }
    }
}

/** Runs the block in the view model's scope; a failure is logged. */
fun BaseViewModel.launch(block: suspend CoroutineScope.() -> Unit) =
    launch(block) { Log.w("BaseViewModel", "request failed", it) }
