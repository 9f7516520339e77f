package com.lorrera.user.data;

/**
 * Asks a device for its abilities (Operation 109, Request_Type 0); the reply is
 * Ke224cDevAbilityLevel.
 */
public class Ke224cReqDevAbilityLevel extends Ke224cDevRequest<Object> {
}
