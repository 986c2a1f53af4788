/*
 * Single-field bean holding the uploaded image's url.
 */
package com.taltato.appstore.model.entity;

import lombok.Data;

/**
 * 上传头像的结果
 */
@Data
public class UploadPhotoEntity {
    private String fileUrl;
}
