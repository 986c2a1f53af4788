/*
 * Holds a login key and an account, each marked with FieldJsonKey and starting as an empty string,
 * so getters return non-null until a setter is given null.
 */
package com.taltato.appstore.model.entity;

import com.taltato.appstore.common.annotation.FieldJsonKey;
import com.taltato.appstore.common.entity.BaseEntity;

public class LoginEntity extends BaseEntity{

    @FieldJsonKey
    private String loginKey = "";
    @FieldJsonKey
    private String account = "";

    public String getLoginKey() {
        return loginKey;
    }

    /**
     * Stores the argument as given, so null replaces the empty-string default.
     */
    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
