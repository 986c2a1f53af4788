/*
 * Lists the host machines linked to the account and binds a new one from a serial number and a
 * verification code. It unbinds a machine after confirming with a code sent to the saved phone
 * number. Two layouts take turns: listLayout holds the list and a footer button, associatedLayout
 * holds the binding form, and setListVisible chooses between them. MachineController loads, binds
 * and unbinds, reporting through the MachineCallback methods, and an unbind success starts a fresh
 * load. The serial field reformats itself on every edit, and its dashes are removed before the
 * serial is sent.
 */
package com.taltato.appstore.ui.activity.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltato.appstore.R;
import com.taltato.appstore.apputil.CommonUtils;
import com.taltato.appstore.apputil.DialogHelper;
import com.taltato.appstore.apputil.InputValidator;
import com.taltato.appstore.common.EventMessage;
import com.taltato.appstore.common.base.activity.BaseRefreshAbsListActivity;
import com.taltato.appstore.common.base.adapter.ListDataAdapter;
import com.taltato.appstore.common.download.ViewEventListener;
import com.taltato.appstore.common.util.SpUtil;
import com.taltato.appstore.common.util.ToastUtil;
import com.taltato.appstore.controller.AccountController;
import com.taltato.appstore.controller.MachineController;
import com.taltato.appstore.controller.account.MachineView;
import com.taltato.appstore.model.entity.MachineEntity;
import com.taltato.appstore.ui.adapter.MachineAdater;
import com.taltato.appstore.ui.view.LoadingView;
import com.taltato.appstore.ui.view.MyEditText;
import com.taltato.appstore.ui.view.VcodeDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * 与主机关联 view
 */
public class MachineActivity extends BaseRefreshAbsListActivity implements View.OnClickListener, MachineView.MachineCallback {

    @ViewInject(R.id.ll_machine_list)
    private LinearLayout listLayout;
    @ViewInject(R.id.ll_machine_associated)
    private LinearLayout associatedLayout;
    @ViewInject(R.id.et_machine_sn)
    private MyEditText snEdit;
    @ViewInject(R.id.et_machine_vcode)
    private MyEditText vcodeEdit;
    @ViewInject(R.id.btn_machine_associated)
    private Button associateButton;
    /**
     * Lives in the list footer, so it is looked up from footerView in initView rather than
     * injected.
     */
    private Button bindButton;
    private MachineController presenter;
    private MachineAdater adapter;
    @ViewInject(R.id.contentView)
    private ListView listView;
    @ViewInject(R.id.loading_view)
    private LoadingView  loadingView;
    private View footerView;
    /**
     * Read from SpUtil under "PHONE", with "" as the default; used by the unbind dialog and the
     * code resend.
     */
    private String phone;
    /**
     * Rebuilt on every serial tap; the dialog's listeners read these fields, so they act on the
     * dialog created last.
     */
    private VcodeDialog.OptionDialog dialogBuilder;
    private VcodeDialog dialog;
    /**
     * Last list shown; finishActivity checks it to decide between closing and returning to the
     * list.
     */
    private List<MachineEntity> machines;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(getString(R.string.machine_title));
        getAbsListController().setRefreshEnabled(false);
        // The whole list arrives from one loadMachines call, so paging is off.
        getAbsListController().setLoadMoreEnabled(false);
        footerView = LayoutInflater.from(this).inflate(R.layout.machine_list_bottom, null);
        bindButton = (Button) footerView.findViewById(R.id.bottom_btn_machine_associated);
        bindButton.setOnClickListener(this);
        associateButton.setOnClickListener(this);
        // Added as a footer so the bind button sits after the last machine row inside the list.
        listView.addFooterView(footerView);
    }

    @Override
    protected void initControllers() {
        super.initControllers();
        presenter = new MachineController(this, this);
        addController(MachineController.class.getSimpleName(), presenter, true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        EventMessage.register(this);
        CommonUtils.updateButtonState(this, associateButton, snEdit, vcodeEdit);
        loadingView.onLoading();
        presenter.loadMachines();
        phone = (String) SpUtil.get(this, "PHONE", "");
    }

    @Override
    protected void initData() {
        super.initData();
        snEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The listener is detached while setText runs so the rewrite does not fire
                // onTextChanged again; it is reattached at the end.
                snEdit.removeTextChangedListener(this);
                String string = charSequence.toString();
                int length = string.length();
                // When exactly one character was deleted and the remaining length is 5 mod 6, one
                // more character is dropped. For example, a deletion that leaves 11 characters
                // trims the text to 10 before formatting.
                if (before == 1){
                    if (length % 6 == 5 && length != 0){
                        length --;
                        string = string.substring(0, length);
                    }
                }
                String key = InputValidator.formatSn(string);
                snEdit.setText(key);
                Editable edit = snEdit.getText();
                // setText moves the caret, so it is put back at the end of the formatted text.
                snEdit.setSelection(edit.length());
                snEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        adapter.setOnItemChildViewClickListener(new ViewEventListener() {
            @Override
            public void onViewEvent(final View view, final int position, final int eventType, final Object extraParam) {
                switch (view.getId()){
                    case R.id.machine_sn:
                        // Tapping a row's serial opens the unbind dialog, which sends nothing
                        // until a code is entered.
                        dialogBuilder = DialogHelper.createOptionDialog(MachineActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String vcode = dialogBuilder.getVcode();
                                if (!TextUtils.isEmpty(dialogBuilder.getVcode())){
                                    // The serial comes from the adapter item at the tapped
                                    // position, and the dialog closes once the request is sent.
                                    MachineEntity machineEntity = (MachineEntity) adapter.getItem(position);
                                    String sn = machineEntity.getSn();
                                    presenter.unbindMachine(sn, vcode);
                                    dialog.dismiss();
                                }else {
                                    ToastUtil.showToast(context, R.string.vcode_null);
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }, new VcodeDialog.OptionDialog.OnResendListener() {
                            @Override
                            public void onResend() {
                                // Resending is skipped when no phone number was stored; otherwise
                                // the phone and the literal "unbind_vrmachine_msg" go to
                                // sendVerifyCode.
                                if (!TextUtils.isEmpty(phone)){
                                    new AccountController(MachineActivity.this).sendVerifyCode(phone, "unbind_vrmachine_msg");
                                }
                            }
                        }, phone);
                        dialog = dialogBuilder.create();
                        DialogHelper.adjustDialogWindow(MachineActivity.this, dialog, false);
                        if(!dialog.isShowing()){
                            dialog.show();
                        }
                        break;
                    default: break;
                }
            }
        });
        loadingView.setOnLoadingListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.loadMachines();
            }
        });
    }

    @Override
    protected ListDataAdapter createAdapter() {
        adapter = new MachineAdater(this);
        return adapter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_machine_associated:
                String vcode = vcodeEdit.getText().toString();
                // Dashes added by the formatting are stripped so that only the raw serial is sent.
                String sn = InputValidator.replace(snEdit.getText().toString(), "-", "");
                // 验证验证码格式
                if (!InputValidator.isValidVcode(vcode)){
                    ToastUtil.showToast(this, getString(R.string.machine_sn_error));
                }else {
                    presenter.bindMachine(sn, vcode);
                }
                break;
            // The footer button switches to the binding form.
            case R.id.bottom_btn_machine_associated: setListVisible(true); break;
            default: break;
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadMachines();
    }

    /**
     * A failed bind leaves the form and its input unchanged.
     */
    @Override
    public void onBindFailed() {

    }

    @Override
    public void showMachines(List<MachineEntity> lists) {
        this.machines = lists;
        loadingView.onLoadSuccess();
        // With no machines, the binding form is shown straight away instead of an empty list.
        if (lists.size() <= 0) {
            setListVisible(true);
        } else {
            setListVisible(false);
            // With exactly 5 machines, setButtonStyle gets false for the footer button; any other
            // non-zero count, such as 4, gets true.
            if (lists.size() == 5){
                CommonUtils.setButtonStyle(this, false, bindButton);
            }else {
                CommonUtils.setButtonStyle(this, true, bindButton);
            }
        }
        // setData runs in both branches, including with an empty list.
        getAbsListController().setData(lists);
    }

    @Override
    public void onMachinesLoadFailed() {
        loadingView.onLoadFailure();
    }

    @Override
    public void onUnbindSuccess() {
        // Reloads the list after an unbind.
        presenter.loadMachines();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editChange(EventMessage message){
        if (22 == message.getCode()) {
            String vcode = vcodeEdit.getText().toString();
            String sn = InputValidator.replace(snEdit.getText().toString(), "-", "");
            // Recomputes the associate button from both fields for every code-22 event.
            CommonUtils.updateButtonState(context, associateButton, vcodeEdit, snEdit);
        }
    }

    @Override
    public void finishActivity() {
        // When the form is open over an existing list, finishing reloads instead of closing.
        // showMachines then gets a non-empty list and switches back to listLayout. With no
        // machines loaded, the activity closes.
        if (associatedLayout.getVisibility() == View.VISIBLE && (machines != null) && machines.size() > 0){
            loadingView.onLoading();
            presenter.loadMachines();
        }else {
            super.finishActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventMessage.unregister(this);
    }

    /**
     * true shows the binding form and hides the list; false does the reverse.
     */
    private void setListVisible(boolean visiable){
        if (visiable){
            listLayout.setVisibility(View.GONE);
            associatedLayout.setVisibility(View.VISIBLE);
        }else {
            associatedLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }
}
