/*
 * Wraps either an AppListEntity or an AppDetailEntity behind one set of getters, so callers can
 * read id, package, path, name, size and icon without knowing which type is held. Each getter
 * tests the entity with instanceof and casts; for any other type, including null, it falls back to
 * a default, which is "" for some getters, null for others and -1 for the type code.
 */
package com.taltato.appstore.model.download;

import android.text.TextUtils;

import com.taltato.appstore.model.entity.AppDetailEntity;
import com.taltato.appstore.model.entity.AppListEntity;
import com.taltato.utilforunity.util.FileUtils;

public class AppItemWrapper<T> {

    /**
     * Set once in the constructor with no setter; the generic T does not restrict it to the two
     * handled types.
     */
    private T entity;

    public AppItemWrapper(T entity) {
        this.entity = entity;
    }

    /**
     * Returns "" rather than null when the entity is neither type, unlike the package, path, name
     * and size getters.
     */
    public String getAppId() {
        if (entity instanceof AppListEntity) {
            return ((AppListEntity) entity).getaId();
        }

        if (entity instanceof AppDetailEntity) {
            return ((AppDetailEntity) entity).getaId();
        }

        return "";
    }

    public String getPackageName() {
        if (entity instanceof AppListEntity) {
            return ((AppListEntity) entity).getPackages();
        }

        if (entity instanceof AppDetailEntity) {
            return ((AppDetailEntity) entity).getPackages();
        }

        return null;
    }

    public String getDownloadPath() {
        if (entity instanceof AppDetailEntity) {
            return ((AppDetailEntity) entity).getDownloadPath();
        }

        if (entity instanceof AppListEntity) {
            return ((AppListEntity) entity).getDownloadPath();
        }

        return null;
    }

    public String getAppName() {
        if (entity instanceof AppListEntity) {
            return ((AppListEntity) entity).getName();
        }

        if (entity instanceof AppDetailEntity) {
            return ((AppDetailEntity) entity).getName();
        }

        return null;
    }

    public String getFileSize() {
        if (entity instanceof AppListEntity) {
            return ((AppListEntity) entity).getFileSize();
        }

        if (entity instanceof AppDetailEntity) {
            return ((AppDetailEntity) entity).getFileSize();
        }

        return null;
    }

    /**
     * When the VR icon is empty or null the plain icon URL is returned; otherwise both are joined
     * with a pipe, so icon "a.png" and VR icon "b.png" give "a.png|b.png". Any other entity type
     * yields "".
     */
    public String getIconUrl() {
        String urlStr = "";
        if (entity instanceof AppListEntity) {
            urlStr = TextUtils.isEmpty(((AppListEntity) entity).getVrIcon()) ? ((AppListEntity) entity).getIcon()
                    : ((AppListEntity) entity).getIcon() + "|" + ((AppListEntity) entity).getVrIcon();
        } else if (entity instanceof AppDetailEntity) {
            urlStr = TextUtils.isEmpty(((AppDetailEntity) entity).getVrIcon()) ? ((AppDetailEntity) entity).getIcon()
                    : ((AppDetailEntity) entity).getIcon() + "|" + ((AppDetailEntity) entity).getVrIcon();
        }

        return urlStr;
    }

    /**
     * Returns 0 for both handled entity types and -1 for anything else, so the value only tells
     * whether the wrapped type is one of them.
     */
    public int getTypeCode() {

        if (entity instanceof AppListEntity) {
            return 0;
        }

        if (entity instanceof AppDetailEntity) {
            return 0;
        }

        return -1;
    }

    /**
     * The url argument, not the entity, supplies the name; the entity's type only decides whether
     * FileUtils.getFileName runs or "" is returned.
     */
    public String getFileName(String url) {

        if (entity instanceof AppListEntity) {
            return FileUtils.getFileName(url);
        }

        if (entity instanceof AppDetailEntity) {
            return FileUtils.getFileName(url);
        }

        return "";
    }


}
