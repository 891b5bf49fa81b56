/*
 * Pairs a Page of metadata with a QuestComment list, the same shape as MediaCommentResponse.
 */
package com.elmeria.questdroid.model.response;

import com.elmeria.questdroid.model.entity.Page;
import com.elmeria.questdroid.model.entity.QuestComment;

import java.util.List;

public class QuestCommentResponse {

  public Page meta;

  public List<QuestComment> content;
}
