/*
 * Holds one banner record as plain fields with getters and setters, on top of BaseEntity. Seven
 * fields carry the FieldJsonKey mark: area_code, image_url, pid, res_id, res_parent_id, title and
 * type. The other six, download_num, file_size, max_version_id, play_url, scheme and version_name,
 * do not. Within this class the accessors treat both groups alike, so any difference between them
 * comes only from code that reads the annotation.
 */
package com.taltato.appstore.model.entity;

import com.taltato.appstore.common.annotation.FieldJsonKey;
import com.taltato.appstore.common.entity.BaseEntity;

public class BannerEntity extends BaseEntity {
    /**
     * Marked with FieldJsonKey, like image_url, pid, res_id, res_parent_id, title and type.
     */
    @FieldJsonKey
    private String area_code;
    /**
     * Kept as a long, unlike the int version_name.
     */
    private long download_num;
    /**
     * Size is kept as text, not as a number.
     */
    private String file_size;
    @FieldJsonKey
    private String image_url;
    private String max_version_id;
    @FieldJsonKey
    private String pid;
    private String play_url;
    @FieldJsonKey
    private String res_id;
    @FieldJsonKey
    private String res_parent_id;
    private String scheme;
    @FieldJsonKey
    private String title;
    @FieldJsonKey
    private String type;
    /**
     * An int, while max_version_id beside it is a String.
     */
    private int version_name;

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRes_id() {
        return this.res_id;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage_url() {
        return this.image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArea_code() {
        return this.area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getRes_parent_id() {
        return this.res_parent_id;
    }

    public void setRes_parent_id(String res_parent_id) {
        this.res_parent_id = res_parent_id;
    }

    public String getFile_size() {
        return this.file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getScheme() {
        return this.scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getMax_version_id() {
        return this.max_version_id;
    }

    public void setMax_version_id(String max_version_id) {
        this.max_version_id = max_version_id;
    }

    public int getVersion_name() {
        return this.version_name;
    }

    public void setVersion_name(int version_name) {
        this.version_name = version_name;
    }

    public long getDownload_num() {
        return this.download_num;
    }

    public void setDownload_num(long download_num) {
        this.download_num = download_num;
    }

    public String getPlay_url() {
        return this.play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }
}
