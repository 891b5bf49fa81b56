/*
 * Bus event that carries a single Page in a public, mutable field.
 */
package com.elmeria.questdroid.provider.bus;

import com.elmeria.questdroid.model.entity.Page;

public class NotificationPageEvent {

	public Page page;

    public NotificationPageEvent(Page page){
    	this.page = page;
    	
     }
}
