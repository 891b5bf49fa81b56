/*
 * Pairs Page metadata with a Quest list, filled through its constructors rather than left for
 * field-by-field setting.
 */
package com.elmeria.questdroid.model.response;

import com.elmeria.questdroid.model.entity.Page;
import com.elmeria.questdroid.model.entity.Quest;

import java.util.List;

public class QuestResponse {

  public Page meta;

  public List<Quest> content;

  public QuestResponse(List<Quest> quests) {
    // Delegates with a null page, so meta stays null for callers that have no paging data.
    this(quests, null);
  }

  public QuestResponse(List<Quest> quests, Page page) {
    content = quests;
    meta = page;
  }
}
