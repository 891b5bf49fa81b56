/*
 * Plain holder of an id and a reportedNum count, both long.
 */
package com.elmeria.questdroid.model.response;

public class SpamResponse {
    public long id;
    public long reportedNum;
}
