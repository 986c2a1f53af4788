/*
 * Binds, unbinds and lists the user's machines through the machine API, and each request carries
 * the stored login key. Results go to a single MachineView callback. A bind success asks it to
 * refresh, an unbind success reports itself, and the machine list is handed over as received.
 * Error toasts show the server message resolved against the context.
 */
package com.taltato.appstore.controller;

import android.content.Context;

import com.taltato.appstore.R;
import com.taltato.appstore.common.base.refresh.BaseController;
import com.taltato.appstore.common.network.BaseCallback;
import com.taltato.appstore.common.network.LocatorHolder;
import com.taltato.appstore.common.network.ResponseException;
import com.taltato.appstore.common.util.CommonLog;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.account.MachineView;
import com.taltato.appstore.model.entity.MachineEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MachineController extends BaseController {
    public MachineController(Context context, MachineView.MachineCallback listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * When no login key is stored, it defaults to an empty string and is still sent. The other two
     * methods build their maps the same way.
     */
    public void unbindMachine(String sn, String vcode) {
        String loginKey = (String) SpUtil.get(context, "LOGINKEY", "");
        Map params = new HashMap<>();
        params.put("loginKey", loginKey);
        params.put("sn", sn);
        params.put("vcode", vcode);

        LocatorHolder.getLocator().getMachineApi().unbindMachine(new BaseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                CommonLog.error("machine", "一体机解绑成功");
                ToastUtil.showToast(context, context.getString(R.string.remove_success));

                listener.onUnbindSuccess();

            }

            // A failed unbind only shows a toast and logs. Unlike bind and list, no callback
            // method is invoked.
            @Override
            public void onError(ResponseException e) {
                ToastUtil.showToast(context, e.getMessage(context));
                CommonLog.error("machine", "一体机--->" + e.toString());


            }
        }, params);
    }

    public void bindMachine(String sn, String vcode) {
        String loginKey = (String) SpUtil.get(context, "LOGINKEY", "");
        Map params = new HashMap<>();
        params.put("loginKey", loginKey);
        params.put("sn", sn);
        params.put("vcode", vcode);
        LocatorHolder.getLocator().getMachineApi().bindMachine(new BaseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtil.showToast(context, context.getString(R.string.bind_machine_success));

                // A successful bind is reported as onRefresh, since the callback has no separate
                // bind-success method.
                listener.onRefresh();
            }

            @Override
            public void onError(ResponseException e) {
                ToastUtil.showToast(context, e.getMessage(context));
                listener.onBindFailed();
            }
        }, params);
    }

    public void loadMachines() {
        String loginKey = (String) SpUtil.get(context, "LOGINKEY", "");
        Map params = new HashMap<>();
        params.put("loginKey", loginKey);
        // The request sends only the login key, and the returned list goes to showMachines
        // unchanged.
        LocatorHolder.getLocator().getMachineApi().getMachines(new BaseCallback<List<MachineEntity>>() {
            @Override
            public void onSuccess(List<MachineEntity> data) {
                listener.showMachines(data);
                CommonLog.info("machine", "一体机列表-->" + data.toString());

            }

            @Override
            public void onError(ResponseException e) {
                listener.onMachinesLoadFailed();
                ToastUtil.showToast(context, e.getMessage(context));
                CommonLog.error("machine", "一体机列表获取失败-->" + e.toString());

            }
        }, params);
    }

    private MachineView.MachineCallback listener;
}
