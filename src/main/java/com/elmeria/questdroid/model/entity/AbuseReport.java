/*
 * Plain data holder for one user's report against a quest comment.
 */
package com.elmeria.questdroid.model.entity;

import java.util.Date;

public class AbuseReport {

    public Long id;
    public User reporter;
    public Date creation_date;
    public Date updateAt;
    public QuestComment questComment;
    public Integer category;
    public boolean enabled;
}
