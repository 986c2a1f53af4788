/*
 * Wraps the VR machine endpoints: list, bind and unbind each pass the caller's map to a fixed
 * UserUrls address through the inherited request method. Bind and unbind expect an empty Result,
 * so their callbacks carry only success or failure. The list call parses a List<MachineEntity>.
 */
package com.taltato.appstore.model.impl;

import com.alibaba.fastjson.TypeReference;
import com.taltato.appstore.common.entity.Result;
import com.taltato.appstore.common.network.ApiRequest;
import com.taltato.appstore.model.api.MachineApi;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.constant.ApiUrls;
import com.taltato.appstore.model.entity.MachineEntity;

import java.util.List;
import java.util.Map;

/**
 * Description Vr机处理
 */

public class MachineApiImpl extends ApiRequest implements MachineApi {

    @Override
    public void unbindMachine(BaseCallback<Void> callback, Map params) {
        this.request(ApiUrls.UserUrls.unbindVrMachineUrl, params, callback, new TypeReference<Result<Void>>() {
        });
    }

    @Override
    public void getMachines(BaseCallback<List<MachineEntity>> callback, Map params) {
        this.request(ApiUrls.UserUrls.vrMachinesUrl, params, callback, new TypeReference<Result<List<MachineEntity>>>() {
        });
    }

    @Override
    public void bindMachine(BaseCallback<Void> callback, Map params) {
        // The machine to bind is identified only by what the caller put in params.
        this.request(ApiUrls.UserUrls.bindVrMachineUrl, params, callback, new TypeReference<Result<Void>>() {
        });
    }
}
