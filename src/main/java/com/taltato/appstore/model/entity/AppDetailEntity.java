/*
 * Detail entity that adds to BaseAppEntity the category, version, size and rating texts, the
 * device-experience attributes, a string-keyed score map, and language and video fields. Lombok
 * generates getters, setters and toString. Its equals and hashCode compare only the fields
 * declared here.
 */
package com.taltato.appstore.model.entity;

import java.util.HashMap;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class AppDetailEntity extends BaseAppEntity{

    private String catename;
    private String report;
    private String assess;
    private String osVersion;
    private String browse;
    private String fileSize;

    private String version;
    private String versionCode;

    private String glasses;//支持眼镜
    private String avoidVertigoIndex;//防晕
    private String opType;//操作方式
    private String opDifficulty;//操作难度
    private String imageQuality;//画质
    private String playMode;//玩法
    private HashMap<String, String> groupScores;

    private String language;
    private String videoImage;
    private String video;
    private String direction;
}
