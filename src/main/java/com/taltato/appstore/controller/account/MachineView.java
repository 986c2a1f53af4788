package com.taltato.appstore.controller.account;

import com.taltato.appstore.model.entity.MachineEntity;

import java.util.List;

public interface MachineView {

    interface MachineCallback {
        void showMachines(List<MachineEntity> machineEntities);

        void onRefresh();

        /**
         * Has its own loading hooks instead of extending LoadingView2 like the other callbacks.
         */
        void showLoading3();

        void hideLoading3();

        void onLoadFailed();
    }
}
