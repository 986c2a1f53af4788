/*
 * Declares listing, binding and unbinding machines, each driven by a raw parameter map. Only
 * getMachines returns data, a list of MachineEntity; the bind and unbind callbacks carry Void.
 */
package com.taltato.appstore.model.api;

import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.model.entity.MachineEntity;

import java.util.List;
import java.util.Map;

public interface MachineApi {
    /** 获取用户的机器列表 */
    void getMachines(BaseCallback<List<MachineEntity>> callback, final Map params);
    /** 绑定机器*/
    void bindMachine(BaseCallback<Void> callback, final Map params);
    /** 解绑机器*/
    void unbindMachine(BaseCallback<Void> callback, final Map params);
}
