/*
 * Page of comments: paging info, comment list, total count, and score tallies as generic key-value
 * maps.
 */
package com.taltato.appstore.model.entity;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class CommentsPageEntity {
    private PageEntity page;
    private List<CommentEntity> lists;
    private int totalCount;
    private List<Map<String, Object>> scoreCount;

}
