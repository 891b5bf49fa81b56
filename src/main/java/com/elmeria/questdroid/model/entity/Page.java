/*
 * Paging metadata for a list result, defaulting to page number 1 and not the last page.
 */
package com.elmeria.questdroid.model.entity;

public class Page {
    public boolean firstPage;
    public boolean lastPage;
    public int number;
    public int size;
    public Object sort;
    public int totalElements;
    public int totalPages;
    public int numberOfElements;

    public Page() {
        lastPage = false;
        // Starts at 1, so a fresh Page points at the first page.
        number = 1;
    }
}
