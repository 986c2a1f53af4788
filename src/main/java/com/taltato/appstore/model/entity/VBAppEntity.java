/*
 * Subclass of BaseEntity that adds no fields or methods of its own.
 */
package com.taltato.appstore.model.entity;

import com.taltato.appstore.common.entity.BaseEntity;

public class VBAppEntity extends BaseEntity {
}
