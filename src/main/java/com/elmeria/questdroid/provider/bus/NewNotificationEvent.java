/*
 * Bus event with no data; its arrival alone is the signal.
 */
package com.elmeria.questdroid.provider.bus;

public class NewNotificationEvent {

    public NewNotificationEvent(){
     }
}
