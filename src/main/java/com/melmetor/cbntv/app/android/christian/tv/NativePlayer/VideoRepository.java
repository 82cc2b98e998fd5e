/*
 * Fetches video metadata from the playback API over Retrofit and returns it through a
 * MutableLiveData that is filled later, when the request completes. Each public method builds a
 * fresh client through getClient, enqueues one GET with a BCOV-Policy header and sets the LiveData
 * from the callback. getBrightCoveVideo parses the body into BrightCoveAPIResponse and signals
 * failure with a name of "failure". getBrightCoveVideoObject returns the body as JSON text or
 * null. Callers must observe the returned LiveData, since it holds no value when returned.
 */
package com.melmetor.cbntv.app.android.christian.tv.NativePlayer;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.melmetor.cbntv.app.android.christian.tv.Util.PolicyUtil;
import com.melmetix.engagementsdk.core.utils.ServerUrl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VideoRepository {
    private static int failCounter;
    public static final String BRIGHTCOVE_API_URL = "https://edge.api.brightcove.com/playback/v1/accounts/";

    /**
     * Fallback key that getBrightCoveVideo uses when PolicyUtil has none for the account.
     */
    public static final String AUTH_HEADER_INSECURE = "YOUR_BRIGHTCOVE_POLICY_KEY_1";
    public static final String AUTH_HEADER_SECURE = "YOUR_BRIGHTCOVE_POLICY_KEY_2";

    private Retrofit getClient(String policyKey) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS);

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(BRIGHTCOVE_API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        return restAdapter;
    }

    /**
     * Returns null without a request when videoID is null, so callers must check before observing.
     * Retrofit on Android runs callbacks on the main thread, which setValue needs.
     */
    public MutableLiveData<BrightCoveAPIResponse> getBrightCoveVideo(final String videoID, final String accountID) {
        if (videoID != null) {
            Map<String, String> dictionaryOfPolicyKey = new HashMap<>();
            // One fallback entry, read only when PolicyUtil returns null or an empty string for
            // accountID.
            dictionaryOfPolicyKey.put("734546207001", AUTH_HEADER_INSECURE);
            String  mPolicyKey = PolicyUtil.Companion.getBCPolicyKey(accountID);
            // For accountID "123" and videoID "456", the URL is BRIGHTCOVE_API_URL followed by
            // "123/videos/456".
            String apiURL = BRIGHTCOVE_API_URL + accountID + "/videos/" + videoID;

            if (mPolicyKey == null || mPolicyKey.isEmpty()) {
                mPolicyKey = dictionaryOfPolicyKey.get("734546207001");
            }
            final APIInterface apiService = getClient(mPolicyKey).create(APIInterface.class);
            final MutableLiveData<BrightCoveAPIResponse> brightCoveAPIResponse = new MutableLiveData<>();
            Call<BrightCoveAPIResponse> call = apiService.getBrightCoveAPIResponseWithHeader(mPolicyKey, ServerUrl.of(apiURL));
            call.enqueue(new Callback<BrightCoveAPIResponse>() {
                @Override
                public void onResponse(@NonNull Call<BrightCoveAPIResponse> call, @NonNull Response<BrightCoveAPIResponse> response) {
                    if (response.isSuccessful()){
                        brightCoveAPIResponse.setValue(response.body());
                    }
                    else {
                        // Non-2xx responses and network failures both yield an otherwise empty
                        // object named "failure", so observers check name rather than null.
                        BrightCoveAPIResponse failure = new BrightCoveAPIResponse();
                        failure.name = "failure";
                        brightCoveAPIResponse.setValue(failure);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<BrightCoveAPIResponse> call, @NonNull Throwable t) {
                    BrightCoveAPIResponse failure = new BrightCoveAPIResponse();
                    failure.name = "failure";
                    brightCoveAPIResponse.setValue(failure);
                }
            });
            return brightCoveAPIResponse;
        }
        return null;

    }

    /**
     * Always requests a video from the hard-coded account in the URL with the key passed. The
     * result is the body as a string. A network failure or a non-2xx response sets null.
     */
    public  MutableLiveData<String> getBrightCoveVideoObject(final String videoID, String mPolicyKey) {

        Map<String, String> dictionaryOfPolicyKey = new HashMap<>();
        dictionaryOfPolicyKey.put("734546207001",
                AUTH_HEADER_INSECURE);
        dictionaryOfPolicyKey.put("1519050004001",
                AUTH_HEADER_SECURE);
        // The account segment is fixed, so only videoID varies the URL.
        String apiURL = BRIGHTCOVE_API_URL + "734546207001" + "/videos/" + videoID;

        APIInterface apiService = getClient(mPolicyKey).create(APIInterface.class);
        final MutableLiveData<String> brightCoveAPIResponse = new MutableLiveData<>();

        // The policy key is sent in the BCOV-Policy header.
        Call<JsonObject> call = apiService.getBrightCoveAPIResponseString(mPolicyKey, ServerUrl.of(apiURL));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String responseString = null;
                if (response.isSuccessful()) {
                    // toString of a Gson JsonObject gives its JSON text, for example {"id":"456"}.
                    responseString = response.body().toString();
                }
                brightCoveAPIResponse.setValue(responseString);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                // A network failure gives the same null as a non-2xx response, so observers cannot
                // tell the two apart.
                brightCoveAPIResponse.setValue(null);
            }
        });
        return brightCoveAPIResponse;
    }


}
