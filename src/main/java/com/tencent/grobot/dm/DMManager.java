/*
 * Keeps the DM state for the store id built from the current openId, roleId and npcId: whether DM
 * mode is on, the current root id, and the last stored time for each root id. All of it lives in
 * static fields, so the singleton and reInit share one copy. The first getInstance call, and each
 * reInit call, loads the fields from DBService. setDMParam turns DM on and writes both the time
 * and the enable record. setDMState(false) writes a disabled record, and onGRobotClose writes the
 * enabled record back. isCurDmExpired checks the stored time of the current root id.
 */
package com.tencent.grobot.dm;

import android.text.TextUtils;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.common.Const;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.db.DBService;

import java.util.concurrent.ConcurrentHashMap;

public class DMManager {
    /**
     * Volatile so that double-checked locking in getInstance never hands out a half-built
     * reference.
     */
    private static volatile DMManager instance = null;
    /**
     * Maps root id to its last store time in epoch milliseconds, for the current store id only.
     */
    private  static ConcurrentHashMap<String, Long> dmTimeMap = new ConcurrentHashMap<>();

    private static boolean isDMState;

    private static String curDmRootId = "";
    /**
     * The database load runs only when the instance is first created, inside the lock; later calls
     * return at once.
     */
    public static DMManager getInstance() {
        if(instance == null) {
            synchronized (DMManager.class) {
                if(instance == null) {
                    instance = new DMManager();
                    initMap();
                    initDMState();
                }
            }
        }

        return instance;
    }

    /**
     * Reloads the map and the DM state for whatever store id getStoreId yields now. If DBService
     * is missing, the map stays empty and isDMState and curDmRootId keep their old values.
     */
    public static void reInit() {
        dmTimeMap.clear();
        initMap();
        initDMState();
    }

    private static void initMap() {
        DBService dbService = (DBService)GRobotManager.getInstance().getServices(DBService.class.getSimpleName());
        if(dbService != null) {
            // If the database returns more than one row for a root id, the first row's time is
            // kept.
            for(DMStoreInfo info : dbService.getDMInfosFromDB(getStoreId())) {
                // reInit empties the map first, so it holds only the current store id's times.
                if(!dmTimeMap.containsKey(info.rootId)) {
                    dmTimeMap.put(info.rootId, info.storeTime);
                }
            }
        }
    }

    private static void initDMState() {
        DBService dbService = (DBService)GRobotManager.getInstance().getServices(DBService.class.getSimpleName());
        if (dbService != null) {
            DMStoreEnableInfo info = dbService.getDMEnableInfo(getStoreId());
            isDMState = info.dm_enable;
            curDmRootId = info.rootId;
        }
    }

    /**
     * Writes only when DM is on, because turning DM off already saved a disabled record in
     * setDMState.
     */
    public void onGRobotClose() {
        if (isDMState) {
            DBService dbService = (DBService)GRobotManager.getInstance().getServices(DBService.class.getSimpleName());
            if (dbService != null) {
                DMStoreEnableInfo info = new DMStoreEnableInfo();
                info.dm_enable = true;
                info.rootId = curDmRootId;
                dbService.saveDMEnableInfo(getStoreId(), info);
            }
        }
    }

    public String getDmRootId() {
        return curDmRootId;
    }

    /**
     * Returns false when there is no current root id or it has no recorded time. Example: a root
     * id stored 49 hours ago gives true, and one stored 47 hours ago gives false.
     */
    public boolean isCurDmExpired() {
        if(!TextUtils.isEmpty(curDmRootId) && dmTimeMap.containsKey(curDmRootId)) {
            Long curTime = dmTimeMap.get(curDmRootId);
            // expires after 48 hours
            if(System.currentTimeMillis() - curTime > 172800000L) {
                return true;
            }
        }

        return false;
    }

    public void saveDMTime(String rootId) {
        DMStoreInfo info = new DMStoreInfo();
        info.rootId = rootId;
        info.storeTime = System.currentTimeMillis();
        DBService dbService = (DBService)GRobotManager.getInstance().getServices(DBService.class.getSimpleName());
        // The map mirrors the stored rows, so a root id not yet in the map gets an insert and a
        // known one gets an update.
        if(!dmTimeMap.containsKey(rootId)) {
            if(dbService != null) {
                dbService.saveDMInfo(getStoreId(), rootId, info);
            }
        } else {
            if(dbService != null) {
                dbService.updateDMInfo(getStoreId(), rootId, info);
            }
        }

        dmTimeMap.put(rootId, System.currentTimeMillis());
    }

    private void saveDMEnable(String rootId) {
        DBService dbService = (DBService)GRobotManager.getInstance().getServices(DBService.class.getSimpleName());
        if (dbService != null) {
            DMStoreEnableInfo info = new DMStoreEnableInfo();
            info.dm_enable = true;
            info.rootId = rootId;
            dbService.saveDMEnableInfo(getStoreId(), info);
        }
    }

    /**
     * Any dmType other than SCENE_DM leaves every field and every record unchanged.
     */
    public void setDMParam(int dmType, String rootId) {
        if(dmType == Const.SCENE_DM) {
            isDMState = true;
            curDmRootId = rootId;
            saveDMTime(rootId);
            saveDMEnable(rootId);
        }
    }

    public boolean isDMState() {
        return isDMState;
    }

    /**
     * Turning DM on only changes the memory flag. The enabled record is written by setDMParam or
     * onGRobotClose.
     */
    public void setDMState(boolean dmState) {
        isDMState = dmState;

        if (!dmState) {
            DBService dbService = (DBService)GRobotManager.getInstance().getServices(DBService.class.getSimpleName());
            if (dbService != null) {
                DMStoreEnableInfo info = new DMStoreEnableInfo();
                info.dm_enable = false;
                info.rootId = "";
                dbService.saveDMEnableInfo(getStoreId(), info);
            }
        }
    }

    /**
     * Every DB read and write is keyed by this string. For example, openId "a", roleId "b" and
     * npcId "c" give "a_b_c".
     */
    private static String getStoreId() {
        return String.format("%s_%s_%s",GRobotApplication.getInstance().getOpenId(), GRobotApplication.getInstance().getRoleId(), GRobotApplication.getInstance().getNpcId());
    }
}
