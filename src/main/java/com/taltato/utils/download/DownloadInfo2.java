package com.taltato.utils.download;

import com.taltato.utilforunity.bean.download.DownloadState;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * A download record, found by name and save path; records are equal when their ids are.
 */
@Getter
@Setter
@EqualsAndHashCode(of = "id")
@Table(name = "downloadinfo2")
public class DownloadInfo2 {
    @Column(name = "id", isId = true, autoGen = true)
    private long id;
    @Column(name = "url")
    private String url;
    @Column(name = "name")
    private String name;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "state")
    private DownloadState state = DownloadState.STOPPED;
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "autoRename")
    private boolean autoRename;
}
