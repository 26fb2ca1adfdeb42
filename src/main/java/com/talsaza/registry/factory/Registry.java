/*
 * Maps service names to addresses through a Properties table; getInstance returns null for a name
 * with no entry.
 */
package com.talsaza.registry.factory;

import java.util.Properties;

/**
 * 描述:服务注册表,按服务名给出服务的地址
 */
public class Registry {
    private final Properties services;

    public Registry(Properties services) {
        this.services = services;
    }

    public String getInstance(String serviceName) {
        return services.getProperty(serviceName);
    }
}
