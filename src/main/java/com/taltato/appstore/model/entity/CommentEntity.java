package com.taltato.appstore.model.entity;

import lombok.Data;

@Data
public class CommentEntity {
    private  String aaId;   //评论id
    private String aId;    //应用id
    private String uId;   //当前用户id
    private int time;       //时间
    private int score;      //几颗星
    private String content;//评论内容
    private String nickName; //昵称
    private String avatar; //头像
}
