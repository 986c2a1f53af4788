/*
 * List-item entity that adds version name and code to BaseAppEntity. Lombok's equals compares only
 * these two fields.
 */
package com.taltato.appstore.model.entity;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class AppListEntity extends BaseAppEntity{

    private String versionCode;
    private String version;

}
