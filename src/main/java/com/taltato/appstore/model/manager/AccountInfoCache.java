/*
 * Caches an account entity loaded through SerialStore under the entity's simple class name, and
 * saves new entities under that same key.
 */
package com.taltato.appstore.model.manager;

import android.content.Context;

import com.taltato.appstore.apputil.SerialStore;
import com.taltato.appstore.model.entity.AccountInfoEntity;

public class AccountInfoCache {
	AccountInfoEntity accountInfo = null;

	/**
	 * Builds a fresh cache on each call, so a loaded entity is reused only by callers holding the
	 * same instance.
	 */
	public static AccountInfoCache getInstance() {
		return new AccountInfoCache();
	}

	public AccountInfoCache() {
	}

	public AccountInfoEntity getAccountInfo(Context context) {
		if (accountInfo == null) {
			accountInfo = (AccountInfoEntity) SerialStore.loadObject(context,
					AccountInfoEntity.class.getSimpleName());
		}

		return accountInfo;
	}

	public void saveAccountInfo(Context context, AccountInfoEntity info) {
		SerialStore.saveObject(context, info,
				AccountInfoEntity.class.getSimpleName());
	}
}
