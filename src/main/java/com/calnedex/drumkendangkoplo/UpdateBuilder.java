/*
 * Decides whether to send the user to a newer store listing, using state kept in the SettingGame
 * preferences. On a run where no update flag is saved, it fetches a JSON document asynchronously,
 * reads a flag and a package id from its isUpdateGame object, and saves both. On a later run where
 * the saved flag is true, it reads the saved id and shows a blocking dialog that opens the store
 * page and ends the process. So the dialog never appears on the same run that does the fetch.
 */
package com.calnedex.drumkendangkoplo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UpdateBuilder {
    private String url ="https://updates.example/AntiLemes/next.php?id=42";
    private String serverUrl = "https://updates.example/";
    private String dataJson = null;
    /**
     * isUpdate and comAppUpdate mirror the saveisUpdate and getComApkUpdate preference keys; both
     * the constructor and the network callback write them.
     */
    private boolean isUpdate = false;
    private String comAppUpdate = null;
    private Context context;
    public UpdateBuilder(Context c){
        this.context = c;
        // Once the saved flag is true, no request is made again, so the saved package id stays
        // fixed for as long as the flag stays true.
        isUpdate = getisUpdate();
        if (isUpdate == false){
            requestDataJson();
        }else{
            comAppUpdate = getComApkUpdate();
            if (comAppUpdate != null){
                // An id of five characters or fewer counts as absent, so a saved null or short
                // value shows nothing.
                if (comAppUpdate.length() > 5){
                    // Handler() binds to the calling thread's Looper, so the constructor must run
                    // on a thread that has one; the dialog then appears 1500 ms after
                    // construction.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showMessageUpdate();
                        }
                    },1500);
                }
            }
        }
    }

    private void showMessageUpdate(){
        AlertDialog.Builder alertDB = new AlertDialog.Builder(context);
        alertDB.setTitle("PERHATIAN!!!");
        alertDB.setMessage("Aplikasi Ini sudah Di Update.\r\nSilahkan Install Versi Terbaru");
        alertDB.setIcon(R.drawable.play);
        // The dialog cannot be cancelled and has one button, so the only way out is the install
        // action, which exits.
        alertDB.setCancelable(false);
        alertDB.setNeutralButton("Install Versi Baru", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Log.d("ttt",comAppUpdate);
                // The market: scheme needs an installed store app; if no activity handles it,
                // ActivityNotFoundException leads to the https store page instead.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + comAppUpdate)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + comAppUpdate)));
                }
                // System.exit(0) ends the whole process right after the store activity is started,
                // so no screen of this app keeps running.
                System.exit(0);
            }
        });
        AlertDialog alert11 = alertDB.create();
        alert11.show();
    }

    private void requestDataJson(){
        Retrofit retrofit = new Retrofit.Builder().baseUrl(serverUrl).build();
        RequestInteface requestInteface = retrofit.create(RequestInteface.class);
        // serverUrl only serves as the base URL that build() requires; the full url goes in as a
        // call argument.
        Call<ResponseBody> callBodyRespon = requestInteface.getResultAppDataAsJSON(url);
        callBodyRespon.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    // body() is null for a non-2xx response, so that case throws here and is
                    // swallowed by the catch below, and the saved values stay unchanged.
                    String strRes = response.body().string();
                    if (strRes != null){
                        // A body of five characters or fewer is ignored. Otherwise both values are
                        // saved even when parsing failed, so a body without isUpdateGame stores
                        // false and a null id.
                        if (strRes.length() > 5){
                            comAppUpdate = getDataComUpdateJson(strRes);
                            isUpdate = getDataJsonisUpdate(strRes);
                            saveComApkUpdate();
                            saveisUpdate();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged and nothing is saved, so the next construction
                // sends the request again.
                t.printStackTrace();
            }
        });
    }

    private void saveisUpdate(){
        SharedPreferences sPref = context.getSharedPreferences("SettingGame",Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("saveisUpdate",isUpdate);
        // commit() writes synchronously before it returns.
        ed.commit();
    }

    private void saveComApkUpdate(){
        SharedPreferences sPref = context.getSharedPreferences("SettingGame",Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString("getComApkUpdate",comAppUpdate);
        ed.commit();
    }

    private boolean getisUpdate(){
        SharedPreferences sPref = context.getSharedPreferences("SettingGame",Context.MODE_PRIVATE);
        return sPref.getBoolean("saveisUpdate",false);
    }

    private String getComApkUpdate(){
        SharedPreferences sPref = context.getSharedPreferences("SettingGame",Context.MODE_PRIVATE);
        return sPref.getString("getComApkUpdate",null);
    }

    /**
     * For example, {"isUpdateGame":{"showUpdate":true}} yields true; a missing object or key, or
     * invalid JSON, throws JSONException, which is caught, and false is returned.
     */
    private static boolean getDataJsonisUpdate(String strJson){
        boolean isUpdate = false;
        if (strJson != null){
            try{
                JSONObject jsonObject = new JSONObject(strJson);
                JSONObject objIsUp = jsonObject.getJSONObject("isUpdateGame");
                if (objIsUp != null){
                    isUpdate = objIsUp.getBoolean("showUpdate");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return isUpdate;
    }

    /**
     * Follows the same lookup path as the flag parser but reads com_Update; any JSONException
     * yields null.
     */
    private static String getDataComUpdateJson(String strJson){
        String data = null;
        if (strJson != null){
            try{
                JSONObject jsonObject = new JSONObject(strJson);
                JSONObject objIsUp = jsonObject.getJSONObject("isUpdateGame");
                if (objIsUp != null){
                    data = objIsUp.getString("com_Update");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return data;
    }

}
