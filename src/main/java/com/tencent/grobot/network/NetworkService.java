package com.tencent.grobot.network;

import com.tencent.grobot.core.IService;

/**
 * The network service GRobotManager creates by name: RequestDelivery's sendRequest.
 */
public class NetworkService extends RequestDelivery implements IService {
}
