/*
 * Row model for a grouped list. It carries the group fields seen on GroupItemEntity plus one item
 * and a list of items, with Lombok accessors.
 */
package com.taltato.appstore.model.entity;

import java.util.List;

import lombok.Data;

/**
 * 按名称分组后的页面数据。position为列表中的行类型：0标题，1应用，2广告
 */
@Data
public class GroupEntity {
    private String groupName;
    private String structCode;
    private String structType;
    private String cid;
    private int position;
    private GroupItemEntity groupItemEntity;
    private List<GroupItemEntity> groupItemEntityList;
}
