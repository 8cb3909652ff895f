/*
 * Resolves server endpoints and keeps them in the ServerArguments singleton. Values load from a
 * package-prefixed server_url resource bundle, with an optional saved override in the gchw
 * preferences. The getters read the singleton first and fall back to initServerUrl.
 * setServerConnectionURL changes the URL and IP in memory only. restoreServerUrl writes the
 * current URL to preferences, so the next initServerUrl after a restart picks it up.
 */
package com.bridavio.mobile.network.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridavio.mobile.network.model.ServerArguments;

import java.util.ResourceBundle;

/**
 * Each getter fills the ServerArguments singleton lazily. A null field triggers initServerUrl,
 * which reloads the report and broker URLs and fills the server URL and IP if they are unset.
 */
public class ServerConnectionUtil {

    public static String getServerConnectionURL(Context context) {

        ServerArguments sArguments = ServerArguments.getInstance();
        String serverConnUrl = sArguments.getServerConnUrl();

        // initServerUrl keeps a URL set through setServerConnectionURL and only fills an unset one
        // with the saved or bundled value.
        if (null == serverConnUrl) {
            initServerUrl(context);

            serverConnUrl = sArguments.getServerConnUrl();
        }

        return serverConnUrl;
    }

    public static String getServerIP(Context context) {

        ServerArguments sArguments = ServerArguments.getInstance();
        String serverIp = sArguments.getServerIp();

        // initServerUrl sets the IP only together with the URL, deriving it from that URL.
        if (null == serverIp) {
            initServerUrl(context);

            serverIp = sArguments.getServerIp();
        }

        return serverIp;
    }

    public static String getReportPositionUrl(Context context) {
        ServerArguments sArguments = ServerArguments.getInstance();
        String reportUrl = sArguments.getReportPositionUrl();

        // The report and broker URLs come only from the bundle and are overwritten on every
        // initServerUrl call.
        if (null == reportUrl) {
            initServerUrl(context);

            reportUrl = sArguments.getReportPositionUrl();
        }

        return reportUrl;
    }

    public static String getBrokerUrl(Context context) {
        ServerArguments sArguments = ServerArguments.getInstance();
        String brokerUrl = sArguments.getBrokerUrl();

        if (null == brokerUrl) {
            initServerUrl(context);

            brokerUrl = sArguments.getBrokerUrl();
        }

        return brokerUrl;
    }

    public static void initServerUrl(Context context) {
        ServerArguments sArguments = ServerArguments.getInstance();

        // Keys take the form <package>.serverURL; a missing key makes getString throw
        // MissingResourceException.
        ResourceBundle resourceBundle = ResourceBundle.getBundle("server_url");
        String packageName = context.getPackageName();
        SharedPreferences sp = context.getSharedPreferences("gchw",
                Context.MODE_PRIVATE);
        // A URL saved by restoreServerUrl takes priority over the bundled default.
        String serverConnUrl = sp.getString("serverURL", null);
        if (null == serverConnUrl) {
            serverConnUrl = resourceBundle.getString(packageName
                    + ".serverURL");
        }
        String serverIp = serverConnUrl.split("/")[2];
        String reportUrl = resourceBundle.getString(packageName
                + ".reportPositionUrl");

        String brokerUrl = resourceBundle.getString(packageName
                + ".broker");

        System.out.println("*************** reportUrl:" + serverConnUrl);
        System.out.println("*************** serverIp:" + serverIp);
        System.out.println("*************** brokerUrl:" + brokerUrl);
        System.out.println("*************** reportUrl:" + reportUrl);
        // Only an unset URL is replaced, so a value from setServerConnectionURL survives; the IP
        // is set with it so the two stay consistent.
        if (null == sArguments.getServerConnUrl()) {
            sArguments.setServerConnUrl(serverConnUrl);
            sArguments.setServerIp(serverIp);
        }
        sArguments.setReportPositionUrl(reportUrl);
        sArguments.setBrokerUrl(brokerUrl);
    }

    /**
     * Changes memory only; call restoreServerUrl to keep the value across restarts. The host is
     * taken from index 2, as in initServerUrl.
     */
    public static void setServerConnectionURL(String serverConnUrl) {
        ServerArguments sArguments = ServerArguments.getInstance();
        sArguments.setServerConnUrl(serverConnUrl);
        String serverIp = serverConnUrl.split("/")[2];
        sArguments.setServerIp(serverIp);
    }

    public static void restoreServerUrl(Context context) {
        ServerArguments sArguments = ServerArguments.getInstance();

        SharedPreferences sharedata = context.getSharedPreferences("gchw",
                Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedata.edit();
        // Putting a null URL removes the key, so the next load falls back to the bundle; commit
        // writes synchronously.
        editor.putString("serverURL", sArguments.getServerConnUrl());
        editor.commit();
        System.out.println("*************** new reportUrl:"
                + sArguments.getServerConnUrl());
        System.out.println("*************** new serverIp:"
                + sArguments.getServerIp());
    }
}
