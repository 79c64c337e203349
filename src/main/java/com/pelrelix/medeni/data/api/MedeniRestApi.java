/*
 * Declares the events API's HTTP endpoints as Retrofit calls relative to BASE_URL; each method
 * returns a Call the caller enqueues or executes. Lists and lookups parse into response classes,
 * while the seen and feedback calls return the raw ResponseBody.
 */
package com.pelrelix.medeni.data.api;

import com.pelrelix.medeni.data.responses.EventResponse;
import com.pelrelix.medeni.data.responses.RegionResponse;
import com.pelrelix.medeni.data.responses.TypeResponse;
import com.pelrelix.medeni.data.responses.VenueResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MedeniRestApi {

    String BASE_URL = "https://events-api.example/";

    @GET("api/v1/types")
    Call<TypeResponse> getTypes();

    @GET("api/v1/regions")
    Call<RegionResponse> getRegions();

    /**
     * Despite the post prefix this is a GET, with the device id sent as a query parameter.
     */
    @GET("api/v1/events/{event}")
    Call<ResponseBody> postSeenEvent(@Path("event") int id, @Query("device_id") String deviceId);

    @GET("api/v1/venues/{venue}")
    Call<ResponseBody> postSeenVenue(@Path("venue") int id, @Query("device_id") String deviceId);

    /**
     * Form-encoded POST, so the three fields travel in the request body rather than the URL.
     */
    @FormUrlEncoded
    @POST("api/v1/feedback")
    Call<ResponseBody> postFeedback(@Field("email") String email, @Field("message") String message, @Field("device_id") String deviceId);

    /**
     * Filters come as a free-form map, each entry becoming one query parameter.
     */
    @GET("api/v1/events")
    Call<EventResponse> getEvents(@QueryMap Map<String, String> params);

    @GET("api/v1/venues/{venue}/events")
    Call<EventResponse> getVenueEvents(@Path("venue") int id, @Query("page") int page, @Query("device_id") String deviceId);

    /**
     * VenuesFragment calls this with the current region and a page number counting from 1.
     */
    @GET("api/v1/venues")
    Call<VenueResponse> getVenues(@Query("region_id") int region_id, @Query("page") int page);

}
