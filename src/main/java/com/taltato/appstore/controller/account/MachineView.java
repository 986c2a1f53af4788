/*
 * Declares one callback for machine results: delivering the list, refreshing, and reporting bind
 * failure, load failure or unbind success.
 */
package com.taltato.appstore.controller.account;

import com.taltato.appstore.model.entity.MachineEntity;

import java.util.List;

public interface MachineView {

    interface MachineCallback {
        void showMachines(List<MachineEntity> machineEntities);

        void onRefresh();

        void onBindFailed();

        void onMachinesLoadFailed();

        void onUnbindSuccess();
    }
}
