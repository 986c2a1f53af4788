/*
 * A row of the xUtils localvo table for one local video, with column names matching the field
 * names and a database-generated id.
 */
package com.taltato.utilforunity.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import lombok.Data;

/**
 * 本地视频的记录：时长为毫秒，createtime为加入媒体库的秒数，recordDataId为媒体库中的id
 */
@Data
@Table(name = "localvo")
public class LocalVO {
    @Column(name = "id", isId = true, autoGen = true)
    private long id;
    @Column(name = "name")
    private String name;
    @Column(name = "filepath")
    private String filepath;
    @Column(name = "filesize")
    private long filesize;
    /**
     * An int of milliseconds holds up to 2147483647 ms, about 24.8 days.
     */
    @Column(name = "totaltime")
    private int totaltime;
    @Column(name = "recenttime")
    private long recenttime;
    /**
     * A count of seconds kept as an int rather than a long.
     */
    @Column(name = "createtime")
    private int createtime;
    @Column(name = "thumbnailpath")
    private String thumbnailpath;
    @Column(name = "type")
    private int type;
    @Column(name = "recordDataId")
    private String recordDataId;
    @Column(name = "width")
    private int width;
    @Column(name = "height")
    private int height;
}
