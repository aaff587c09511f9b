/*
 * Turns the raw answers of the studio chat endpoints into typed results. Each public method goes
 * through getService, which builds the Retrofit Service on first use and reuses it. The call is
 * subscribed on the io scheduler, and the answer string is passed through
 * NetworkParser.extractData before Gson reads it into the result class. Both uploads share one
 * private path that sends the file as a multipart part named "file" beside a plain-text "type"
 * part.
 */
package com.jalrevo.moerfinance.core.studio;

import com.google.gson.Gson;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.ConverterFactories;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.studio.data.SendResult;
import com.jalrevo.moerfinance.core.studio.data.UploadResult;

import java.io.File;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Sends studio chat messages ("im/sendmsg", the path GroupChatRequester uses) and uploads their
 * images and voices ("im/upload", type "image" or "voice"). Each answer is the server envelope,
 * whose data is read into SendResult or UploadResult; a failed answer is emitted as an error.
 */
public class StudioApi {

    private final NetworkParser parser = new NetworkParser();
    private final Gson gson = new Gson();
    private Service service;

    /**
     * Created on the first call only, then the same instance serves every later request.
     */
    private Service getService() {
        if (service == null) {
            service = RetrofitFactory.newGroupApiBuilder()
                    .addConverterFactory(ConverterFactories.create())
                    .build().create(Service.class);
        }
        return service;
    }

    /**
     * The map's entries become the POST form fields; as with any Retrofit Observable, nothing is
     * sent until the caller subscribes.
     */
    public Observable<SendResult> sendMessage(Map<String, String> request) {
        return getService().sendMessage(request).subscribeOn(Schedulers.io())
                .map(response -> gson.fromJson(parser.extractData(response), SendResult.class));
    }

    public Observable<UploadResult> uploadImage(String path) {
        return upload("image", path, "image/*");
    }

    public Observable<UploadResult> uploadVoice(String path) {
        return upload("voice", path, "audio/*");
    }

    /**
     * mediaType only labels the file part. OkHttp reads the file from path when the body is
     * written, so a missing file fails the request at send time rather than here.
     */
    private Observable<UploadResult> upload(String type, String path, String mediaType) {
        File file = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse(mediaType), file));
        return getService().upload(RequestBody.create(MediaType.parse("text/plain"), type), part)
                .subscribeOn(Schedulers.io())
                .map(response -> gson.fromJson(parser.extractData(response), UploadResult.class));
    }

    /**
     * Both endpoints answer with raw text; the envelope is read in the map steps above, not by the
     * converter.
     */
    interface Service {
        @AuthRequired
        @FormUrlEncoded
        @POST("im/sendmsg")
        Observable<String> sendMessage(@FieldMap Map<String, String> map);

        @AuthRequired
        @Multipart
        @POST("im/upload")
        Observable<String> upload(@Part("type") RequestBody type, @Part MultipartBody.Part file);
    }
}
