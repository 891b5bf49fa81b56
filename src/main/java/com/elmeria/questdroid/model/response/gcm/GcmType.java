/*
 * Push message types, each with an Integer code; NEW_MISSION's value 5 matches the literal case in
 * PushMessage's Bundle constructor.
 */
package com.elmeria.questdroid.model.response.gcm;

public enum GcmType {
    NEW_MISSION(5);

    public final Integer value;


    GcmType(int value) {
        this.value = value;
    }

}
