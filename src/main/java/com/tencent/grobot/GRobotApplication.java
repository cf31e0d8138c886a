/*
 * Holds the process-wide state of the chat assistant. A lazily created singleton stores the
 * context, the parsed GameParameters and the layout params, and its getters return empty strings,
 * false or 0 until parameters exist. init and reInit both parse the game's JSON string and save it
 * to shared preferences, so a later empty string reuses the last saved one. Only the first init
 * that yields parameters also writes a crash-report app id and starts the X5 web environment
 * through QbSdk; reInit instead calls DMManager.reInit.
 */
package com.tencent.grobot;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tencent.grobot.dm.DMManager;
import com.tencent.smtt.sdk.QbSdk;

public class GRobotApplication {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile GRobotApplication instance = null;
    private boolean hasInit = false;
    /**
     * AndroidUnityManager reads this flag to choose between first-show init and re-init;
     * setBackground sets it to the opposite of the background state.
     */
    public boolean hasShowMainView = false;
    private boolean hasBackground = false;
    public FrameLayout.LayoutParams layoutParams;

    private static final String PREFERENCE_NAME = "XIAOYUE_PREF";
    private static final String GAME_PARAMETERS_KEY = "XIAOYUE_PREF_GAME_PARAMETERS";

    private GameParameters gameParam;

    private Context context;

    private GRobotApplication() {

    }

    public static GRobotApplication getInstance() {
        if (instance == null) {
            synchronized (GRobotApplication.class) {
                if (instance == null) {
                    instance = new GRobotApplication();
                }
            }
        }
        return instance;
    }

    /**
     * Parameters are parsed on every call, but initSharedBugly and initTBS run only on the first
     * call that has parameters.
     */
    public void init(Context context, String parameters, FrameLayout.LayoutParams layoutParams) {
        // The context is stored before parsing because parsing reads and writes shared preferences
        // through it.
        this.context = context;
        parseGameParameters(parameters, layoutParams);

        if (!hasInit && gameParam != null) {
            initSharedBugly(context);
            initTBS(context);
            hasInit = true;
        }
    }

    public void reInit(Context context, String parameters, FrameLayout.LayoutParams layoutParams) {
        this.context = context;
        parseGameParameters(parameters, layoutParams);

        DMManager.reInit();
    }

    public static Context self() {
        // Returns null until an instance exists and a context has been stored by init or reInit.
        return (instance != null) ? instance.context : null;
    }

    public boolean isBackground() {
        return hasBackground;
    }

    public void setBackground(boolean background) {
        hasBackground = background;
        // Going to the background clears hasShowMainView, so the next show takes the init path
        // again; init then skips the one-time setup because hasInit is already true.
        hasShowMainView = !background;
    }

    public void initSharedBugly(Context context) {
        if (context == null) {
            return;
        }

        // Given an Activity, the Application context is used to open the preferences.
        Context application = (context instanceof Activity) ? ((Activity)context).getApplication() : context;

        SharedPreferences sp = application.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The stored value is the version name plus the game id, for example "1.2_100" for version
        // 1.2 and gameId 100; init calls this only after gameParam is set.
        String ver = DeviceUtils.getVerName() + "_" + gameParam.gameId;
        editor.putString("YOUR_BUGLY_APP_ID", ver);
        // commit writes synchronously, unlike the apply used in setSharedParam.
        editor.commit();
    }

    public void initTBS(Context context) {
        // Both callbacks are empty, so the outcome of the X5 setup is not observed here.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {

            }
        };

        Context application = (context instanceof Activity) ? ((Activity)context).getApplication() : context;
        QbSdk.initX5Environment(application, cb);
    }

    private void parseGameParameters(String parameters, FrameLayout.LayoutParams layoutParams) {
        // Empty input falls back to the last saved parameters, and non-empty input overwrites the
        // saved copy; with a null context, getSharedParam returns null and the method returns
        // below.
        if (TextUtils.isEmpty(parameters)) {
            parameters = getSharedParam(context, GAME_PARAMETERS_KEY, "");
        } else {
            setSharedParam(context, GAME_PARAMETERS_KEY, parameters);
        }

        if (TextUtils.isEmpty(parameters)) {
            return;
        }

        // A new object is built on every parse, and layoutParams is replaced together with it, so
        // a call with nothing to parse keeps both old values.
        gameParam =  new GameParameters(parameters);
        this.layoutParams = layoutParams;
    }

    public GameParameters getGameParam() {
        return gameParam;
    }

    public String getOpenId() {
        return gameParam != null ? gameParam.openid : "";
    }

    public String getRoleId() {
        return gameParam != null ? gameParam.roleId : "";
    }

    public String getTipSuffix() {
        if (gameParam == null) {
            return "";
        }

        // For example, gameId 7, the default source xy_sdk and openid abc give
        // "gameId=7&source=xy_sdk&openId=abc".
        return "gameId=" + gameParam.gameId + "&source=" + gameParam.source + "&openId=" + gameParam.openid;
    }

    public boolean hasGameShareVoice() {
        if (gameParam == null) {
            return false;
        }

        return gameParam.shareVoice == 1;
    }

    public int getServerKey() {
        // The JSON "debug" value serves as the server key; it is 0 when there are no parameters.
        return gameParam == null ? 0 : gameParam.debug;
    }

    public boolean isDebug() {
        if (gameParam == null) {
            return false;
        }

        return gameParam.debugLog == 1;
    }

    public String getInitQuestion() {
        return gameParam != null ? gameParam.getQuestion() : "";
    }

    public String getHeaderUrlStr() {
        return gameParam != null ? gameParam.headerUrlStr : "";
    }

    public String getUserName() {
        return gameParam != null ? gameParam.userName : "";
    }

    public String getRobotUrlStr() {
        return gameParam != null ? gameParam.robotUrlStr : "";
    }

    public String getRobotName() {
        return gameParam != null ? gameParam.robotName : "";
    }

    public String getExt() {
        return gameParam != null ? gameParam.ext : "";
    }

    public String getNpcId() {
        return gameParam != null ? gameParam.npcId : "";
    }

    private String getSharedParam(Context context, String key, String defaultValue) {
        if (context == null) {
            return null;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, 0);
        // Mode 0 is Context.MODE_PRIVATE.
        return pref != null ? pref.getString(key, defaultValue) : defaultValue;
    }

    private void setSharedParam(Context context, String key, String value) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME, 0);
        if (pref != null) {
            pref.edit().putString(key, value).apply();
        }

    }
}
