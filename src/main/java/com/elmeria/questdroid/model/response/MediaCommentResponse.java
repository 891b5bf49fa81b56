/*
 * Pairs a Page of paging metadata with the QuestComment items on that page.
 */
package com.elmeria.questdroid.model.response;

import com.elmeria.questdroid.model.entity.Page;
import com.elmeria.questdroid.model.entity.QuestComment;

import java.util.List;

public class MediaCommentResponse {

  public Page meta;

  public List<QuestComment> content;
}
