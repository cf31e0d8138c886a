/*
 * Process-wide registry that hands out service objects by string key. Six known keys map to class
 * names. The first getServices call for one of them builds the object by reflection and caches it,
 * while addServices can register any other object directly. All access to the cache goes through
 * the instance lock. onDestroy empties the cache and drops the singleton, so the next getInstance
 * starts over with a fresh manager.
 */
package com.tencent.grobot.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GRobotManager {
    private static volatile GRobotManager instance = null;
    /**
     * Cache of live service objects. It is a plain HashMap, guarded by this instance's monitor
     * rather than being concurrent itself.
     */
    private HashMap<String, Object> services = new HashMap<>();
    private Map<String, String> serviceNameMap = new ConcurrentHashMap<>();

    private GRobotManager() {
        this.serviceNameMap.put("NetworkService", "com.tencent.grobot.network.NetworkService");
        this.serviceNameMap.put("PresenterService", "com.tencent.grobot.presenter.PresenterService");
        this.serviceNameMap.put("ImageService", "com.tencent.grobot.imageloader.ImageService");
        this.serviceNameMap.put("VoiceService", "com.tencent.grobot.voice.VoiceService");
        this.serviceNameMap.put("DBService", "com.tencent.grobot.db.DBService");
        this.serviceNameMap.put("LogService", "com.tencent.grobot.log.LogService");
    }

    /**
     * Double-checked locking: the volatile field makes the object built inside the lock visible to
     * threads that skip the lock.
     */
    public static GRobotManager getInstance() {
        if (instance == null) {
            synchronized (GRobotManager.class) {
                if (instance == null) {
                    instance = new GRobotManager();
                }
            }
        }
        return instance;
    }

    public static synchronized void onDestroy() {
        synchronized (GRobotManager.class) {
            if (instance != null) {
                instance.services.clear();
                instance = null;
            }
        }
    }

    public synchronized void addServices(String key, Object service) {
        if (!TextUtils.isEmpty(key) && service != null) {
            this.services.put(key, service);
        }
    }

    public synchronized Object getServices(String key) {
        Object service = null;
        synchronized (this) {
            if (!TextUtils.isEmpty(key)) {
                // Known services are created lazily on first request
                if (!this.services.keySet().contains(key) && this.serviceNameMap.keySet().contains(key)) {
                    // If creation fails, createServiceObj returns null and addServices ignores it.
                    // This call then returns null, and the next call for the key tries again.
                    addServices(key, createServiceObj(this.serviceNameMap.get(key)));
                }
                service = this.services.get(key);
            }
        }
        return service;
    }

    /**
     * Needs a public no-argument constructor. A missing class, a failed construction, or a class
     * that is not an IService is caught and printed, and the method returns null.
     */
    private Object createServiceObj(String className) {
        IService service = null;
        if (!TextUtils.isEmpty(className)) {
            try {
                service = (IService) Class.forName(className).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return service;
    }
}
