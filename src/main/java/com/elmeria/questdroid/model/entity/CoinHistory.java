/*
 * Gson-mapped record of one coin change, with its reward type and the related domain and id.
 */
package com.elmeria.questdroid.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CoinHistory {

    public long id;
    public int deltaScore;
    public String rewardType;
    public String relativeDomainName;
    public long relativeId;
    public Date creation_date;
    /**
     * The JSON key is "new", a Java keyword, so the annotation maps it onto isNew.
     */
    @SerializedName(value = "new")
    public boolean isNew;
}
