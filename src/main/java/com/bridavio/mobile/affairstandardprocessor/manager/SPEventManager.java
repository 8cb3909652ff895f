/*
 * Keeps one lazily created manager that asks the server for the organizations the logged-in user
 * may see. Before each request, init loads three values: the action path from the
 * "event_servlet_url" resource bundle, the server base URL from ServerConnectionUtil, and the
 * login user id from the "gchw" preferences. It loads them only once, until reset clears them.
 * httpGetVehicleByOrgAndCars sends the user id as a JSON body on an HttpServiceThread, and
 * SPEventTreeHandler receives the response together with the progress dialog.
 */
package com.bridavio.mobile.affairstandardprocessor.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.bridavio.mobile.affairstandardprocessor.handler.SPEventTreeHandler;
import com.bridavio.mobile.network.manager.ServerConnectionUtil;
import com.bridavio.mobile.network.thread.HttpServiceThread;
import com.bridavio.mobile.util.common.ProgressUtil;

import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:  事件管理类(SPEvent)
 */
public class SPEventManager {
    
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static SPEventManager instance;
    
    private ResourceBundle resourceBundle = null;
    private String serverUrl = null;
    
    private String actionUrl_org = null;
    /**
     * Stops init from reloading the bundle, server URL and user id until reset sets it back to
     * false.
     */
    private boolean isInit;
    private ProgressUtil progressUtil = new ProgressUtil();
    /**
     * Stays null when the preferences have no "loginUserId" entry.
     */
    private String operId;

    private SPEventManager() {
        // Calling reset here starts every cached field cleared, with isInit false.
        reset();
    }

    public static SPEventManager getInstance() {
        if (instance == null) {
            instance = new SPEventManager();
        }
        return instance;
    }

    private void init(Context context) {
        if (!isInit) {
            resourceBundle = ResourceBundle.getBundle("event_servlet_url");
            serverUrl = ServerConnectionUtil.getServerConnectionURL(context);
            // Concatenated directly after serverUrl when the request is built, so this bundle
            // value must be a path that can follow the base URL as is.
            actionUrl_org = resourceBundle.getString("GetOrganizationsByPermissionUrl");
            SharedPreferences sp = context.getSharedPreferences("gchw", Context.MODE_PRIVATE);
            operId = sp.getString("loginUserId", null);
            isInit = true;
        }
    }

    /**
     * Clears the cached values so the next request reloads the server URL, action path and user id
     * from the given Context.
     */
    public void reset() {
        isInit = false;
        serverUrl = null;
        actionUrl_org = null;
        resourceBundle = null;
        operId = null;
    }
    
    public void httpGetVehicleByOrgAndCars(Context context) {
        init(context);
        // The same dialog is handed to SPEventTreeHandler with the request.
        ProgressDialog progressDialog = progressUtil.getShowingProgressDialog(context, true);
        
        JSONObject jObject = new JSONObject();
        try {
            // The body is a single field, for example {"operid":"u1"}; in org.json, putting a null
            // operId leaves the key out.
            jObject.put("operid", operId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // The thread is started and this method returns without waiting, so the server reply
        // reaches only SPEventTreeHandler.
        new HttpServiceThread(context, serverUrl + actionUrl_org,
                jObject.toString(),
                new SPEventTreeHandler(context, progressDialog)).start();
    }

}
