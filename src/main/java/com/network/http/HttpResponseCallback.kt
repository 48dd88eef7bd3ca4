package com.network.http

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/** A Retrofit callback that gets the body of a success, else a code (-1 without an answer) and a message. */
abstract class HttpResponseCallback<T> : Callback<T> {
    abstract fun onResponse(call: Call<T>, response: T)

    abstract fun onFailure(call: Call<T>, code: Int, msg: String, t: Throwable)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        if (response.isSuccessful && body != null) onResponse(call, body)
        else onFailure(call, response.code(), response.message(), HttpException(response))
    }

    override fun onFailure(call: Call<T>, t: Throwable) = onFailure(call, -1, t.message ?: t.toString(), t)
}
