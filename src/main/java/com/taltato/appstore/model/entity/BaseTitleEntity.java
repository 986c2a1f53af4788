/*
 * Base bean holding two row flags, with Lombok accessors for both.
 */
package com.taltato.appstore.model.entity;

import lombok.Data;

/**
 * 可编辑列表的条目：delete为选中待删除，deleteIng为正在删除
 */
@Data
public class BaseTitleEntity {
    private boolean delete;
    private boolean deleteIng;
}
