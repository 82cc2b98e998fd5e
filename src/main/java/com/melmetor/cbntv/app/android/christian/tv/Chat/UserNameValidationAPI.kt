/*
 * Asks a remote validation service whether a chat display name is acceptable, and reports the
 * answer through a MutableLiveData<String> that the caller supplies. getClient lazily builds one
 * Retrofit client per instance and keeps it in the retrofit field; validate uses that client.
 * validateUser builds its own separate Retrofit instead and sends a hand-built JSON body. Both
 * requests are enqueued asynchronously, and each callback outcome ends in one postValue: either
 * the server's body or the string "false".
 */
package com.melmetor.cbntv.app.android.christian.tv.Chat

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.GsonBuilder
import com.melmetix.engagementsdk.core.utils.ServerUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

class UserNameValidationAPI {
    private val VALIDATION_BASE_URL =  "https://validation.example/";
    /**
     * Starts null and is filled on the first getClient call, so later calls on the same instance
     * reuse the same client.
     */
    var retrofit:Retrofit? = null

/**
 * Returns the cached client, or builds it: an OkHttp client with a header-rewriting interceptor,
 * full body logging and 100-second connect and read timeouts, behind a Gson converter.
 */
fun getClient(): Retrofit? {
    if (retrofit == null) {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        // Application interceptors run in the order they are added, so the logging interceptor
        // sees the request after the Content-Type header has been forced.
        val originalHttpClient: OkHttpClient = OkHttpClient.Builder()
            // Forces a JSON content type on every request
            .addInterceptor { chain ->
                val requestBuilder: Request.Builder = chain.request().newBuilder()
                        .header("Content-Type", "application/json")
                        .method(chain.request().method, chain.request().body)

                val request: Request = requestBuilder.build()
                return@addInterceptor chain.proceed(request)
            }
            .addInterceptor(httpLoggingInterceptor)
            .connectTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS)
            .build()
        // Lenient parsing lets Gson accept JSON that strict mode would reject.
        val gson = GsonBuilder()
            .setLenient()
            .create()
        retrofit = Retrofit.Builder()
            .baseUrl(VALIDATION_BASE_URL)
            .client(originalHttpClient)
            .addConverterFactory(
                GsonConverterFactory.create(gson)
            ).build()
    }

    return retrofit
}


    /**
     * Sends the request through the cached client, and posts the body on a 2xx status or "false"
     * otherwise.
     */
    fun validate(responseData: MutableLiveData<String>){
        try{
            val chatApi: ChatAPIInterface = getClient()!!.create(ChatAPIInterface::class.java)
            chatApi.validateChatUser("USERNAME","kjlui"
                ,    "Sample App - Android - Chat Display Name Screen", "044754"
                ,"Sample App - Android").enqueue(object :
                Callback<String> {
                override fun onResponse(call: Call<String>,
                                        response: Response<String>
                ) {
                    // 2xx responses post their body; other statuses and failures post "false".
                    if (response.isSuccessful()) {
                        // postValue can be called from the callback thread; observers receive the
                        // value on the main thread.
                        responseData.postValue(response.body().toString());
                    } else {
                        responseData.postValue("false")
                    }
                }
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.e("loginAuthendication", "failure--"+t);
                    responseData.postValue("false")
                }
            })

        }catch(e:Exception){
            // An exception thrown while creating the client or enqueuing the call is only logged,
            // so no value is posted and observers receive nothing.
            Log.e("loginAuthendicationFail", "failure--"+e);
        }
    }

    /**
     * Checks chatName against the USERNAMESPECIALCHARS command, using a Retrofit built on each
     * call rather than the cached one from getClient.
     */
    public fun validateUser(responseData: MutableLiveData<String>, chatName: String){
            Log.e("validation_attempt","validation_attempt");
            // The scalars converter is registered first, so a String response is read as raw text
            // rather than parsed as JSON.
            var retrofit = Retrofit.Builder()
                .baseUrl(ServerUrl.of(VALIDATION_BASE_URL))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            var chatApi = retrofit.create(ChatAPIInterface::class.java)

        // The payload is serialized by hand and passed as a RequestBody, so neither converter
        // touches the request side.
        val jsonObject = JSONObject()
        jsonObject.put("command", "USERNAMESPECIALCHARS")
        jsonObject.put("validationValue",chatName )
        jsonObject.put("location", "Sample App - Android - Chat Display Name Screen")
        jsonObject.put("campaign", "044754")
        jsonObject.put("appname", "Sample App - Android")
        val jsonObjectString = jsonObject.toString()
        val body = jsonObjectString.toRequestBody(
            "application/json".toMediaTypeOrNull())

        chatApi.validateChatUserNameOLD(body).enqueue(object :
            Callback<String> {
            override fun onResponse(call: Call<String>,
                                    response: Response<String>?
            ) {
                Log.e("validation response", body.toString()+" --- "+response?.body());
                // A missing body (an error status) is answered "false", as the name was not accepted.
                if (response?.body() != null) {
                    if (response != null) {
                        response.body()
                    }
                    // Whatever text the server returns is posted unchanged; the caller must
                    // interpret it.
                    responseData.postValue(response?.body()?:null);
                } else {
                    responseData.postValue("false")
                }
            }
            override fun onFailure(call: Call<String>, t: Throwable) {
                // A network failure or timeout is answered "false" too, so the caller is not left waiting.
                responseData.postValue("false")
            }

        })
    }


}
