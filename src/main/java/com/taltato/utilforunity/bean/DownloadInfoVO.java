/*
 * Unlike the table beans beside it, it carries no table annotations; state takes FileLogic.State
 * values and Lombok's @Data supplies accessors.
 */
package com.taltato.utilforunity.bean;

import com.taltato.utilforunity.logic.FileLogic;

import lombok.Data;

/**
 * 3D_Photo目录中的一个文件
 */
@Data
public class DownloadInfoVO {
    private int id;
    private int type;
    private String fileName;
    private String thumbUrl;
    private String fileSavePath;
    private String downloadUrl;
    private FileLogic.State state;
    private long progress;
    private long fileLength;
}
