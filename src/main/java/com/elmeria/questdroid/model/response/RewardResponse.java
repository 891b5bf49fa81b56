/*
 * Pairs a Page of paging metadata with the Reward items it accompanies.
 */
package com.elmeria.questdroid.model.response;

import com.elmeria.questdroid.model.entity.Page;
import com.elmeria.questdroid.model.entity.Reward;

import java.util.List;

public class RewardResponse {
    public Page meta;
    public List<Reward> content;
}
