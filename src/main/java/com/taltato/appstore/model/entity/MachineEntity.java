/*
 * Bean with only the serial number, sn, plus Lombok accessors.
 */
package com.taltato.appstore.model.entity;

import lombok.Data;

/**
 * 绑定的VR机
 */
@Data
public class MachineEntity {
    private String sn;
}
