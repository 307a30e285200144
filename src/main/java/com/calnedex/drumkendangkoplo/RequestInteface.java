/*
 * Retrofit interface that fetches whatever full URL it is given and hands back the raw, unparsed
 * body.
 */
package com.calnedex.drumkendangkoplo;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RequestInteface {
    @GET
    Call<ResponseBody> getResultAppDataAsJSON(@Url String url);
}
