/*
 * Bus event reporting whether loading is in progress, with the previous and current Page; the
 * constructor overwrites the field defaults.
 */
package com.elmeria.questdroid.provider.bus;

import com.elmeria.questdroid.model.entity.Page;

public class QuestLoadingStatusEvent {

	public boolean loading = false;
	public Page previousPage = null;
	public Page currentPage = null;

    public QuestLoadingStatusEvent(boolean loading, Page previousPage, Page currentPage){
    	this.loading = loading;
    	this.previousPage = previousPage;
    	this.currentPage = currentPage;
     }
}
