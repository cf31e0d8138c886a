/*
 * Reports a single UI action as a JSON string {moduleId, clickId, extension} through the
 * registered PresenterService and discards the result. The service is looked up on every call, so
 * reporting works only after GRobotManager has created it.
 */
package com.tencent.grobot.log;

import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.core.IService;
import com.tencent.grobot.core.IServiceCallback;
import com.tencent.grobot.presenter.PresenterService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LogService implements IService {

    /**
     * Report results are ignored.
     */
    private IServiceCallback callback = new IServiceCallback() {
        @Override
        public void onResult(int ret, String errMsg, Object... datas) {

        }
    };

    public LogService() {

    }

    /**
     * Does nothing when no PresenterService is registered with GRobotManager.
     */
    public void reportAction(int moduleId, int clickId, String extension) {
        // The lookup key is the simple class name, "PresenterService".
        PresenterService service = (PresenterService) GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName());
        if (null != service) {
            List<String> infos = new ArrayList<>();
            JSONObject json = new JSONObject();
            try {
                json.put("moduleId", moduleId);
                json.put("clickId", clickId);
                // A null extension makes JSONObject.put remove the key, so the report then has no
                // extension field.
                json.put("extension", extension);
                infos.add(json.toString());
            } catch (Exception e) {

            }
            // The entry is added only after every put succeeds, so a JSON failure sends no report
            // at all.
            if (infos.size() > 0) {
                service.reportActionInfo(infos, this.callback);
            }
        }
    }
}
