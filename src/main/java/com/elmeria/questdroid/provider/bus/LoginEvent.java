/*
 * Bus event pairing a user with the login provider used and whether the account is new, all in
 * public mutable fields.
 */
package com.elmeria.questdroid.provider.bus;

import com.elmeria.questdroid.model.entity.User;

public class LoginEvent {

    public LoginProvider provider;
    public User user;
    public boolean newUser;

    public LoginEvent(LoginProvider provider, User user, boolean newUser){
        this.provider = provider;
        this.user = user;
        this.newUser = newUser;
    }
}
