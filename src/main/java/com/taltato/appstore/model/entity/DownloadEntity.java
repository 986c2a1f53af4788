/*
 * Download request bean with every field a string, so filesize must be parsed before it is used as
 * a number.
 */
package com.taltato.appstore.model.entity;

import lombok.Data;

/**
 * Unity端发来的下载请求(Gson)，scheme为包名
 */
@Data
public class DownloadEntity {
    private String id;
    private String name;
    private String scheme;
    private String downloadpath;
    private String filesize;
    private String thumbnail;
    private String version;
}
