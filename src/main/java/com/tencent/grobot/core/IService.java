package com.tencent.grobot.core;

/**
 * Marks a service GRobotManager creates by name; each needs a public no-arg constructor.
 */
public interface IService {
}
