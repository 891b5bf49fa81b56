/*
 * Names the login providers and picks the next one to try from a user's stored credentials.
 */
package com.elmeria.questdroid.provider.bus;

import com.elmeria.questdroid.model.entity.User;

public enum LoginProvider {

    FACEBOOK, TWITTER, SNAAPIQ;
    
    /**
     * Order is SNAAPIQ, FACEBOOK, TWITTER, skipping a provider whose tokens are missing; null
     * means none remain, e.g. after TWITTER.
     */
    public static LoginProvider resolveProvider(User user, LoginProvider last){
        LoginProvider ret = null;
        if ( last == null )
    	{
        	ret = SNAAPIQ;
    	}else if( last == SNAAPIQ ) {
            if ( user.fbToken != null )
            {
            	ret = FACEBOOK; 
            }else if( user.oauthToken != null && user.oauthSecretToken != null ){
            	ret = TWITTER;
            }
        } else if( last == FACEBOOK  ){
            if(user.oauthToken != null && user.oauthSecretToken != null){ 
            	ret = TWITTER;
            }
        } 

        return ret;
    }

}
