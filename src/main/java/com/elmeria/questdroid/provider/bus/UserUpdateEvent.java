/*
 * Bus event carrying a User in a public, mutable field.
 */
package com.elmeria.questdroid.provider.bus;

import com.elmeria.questdroid.model.entity.User;

public class UserUpdateEvent {

    public User user;

    public UserUpdateEvent(User user){
        this.user = user;
     }
}
