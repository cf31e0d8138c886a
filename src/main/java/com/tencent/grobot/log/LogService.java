package com.tencent.grobot.log;

import com.tencent.grobot.core.IService;

/**
 * The log service GRobotManager creates by name: LogCenter's reportAction.
 */
public class LogService extends LogCenter implements IService {
}
