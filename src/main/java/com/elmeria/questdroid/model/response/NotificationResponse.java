/*
 * Pairs Page metadata with the list of Notification entries it describes.
 */
package com.elmeria.questdroid.model.response;

import com.elmeria.questdroid.model.entity.Notification;
import com.elmeria.questdroid.model.entity.Page;

import java.util.List;

public class NotificationResponse {

  public Page meta;

  public List<Notification> content;
}
