package com.evvator.apps.mobile.bevaframework.enums;

/**
 * Three video player states: idle, preparing and prepared.
 */
public enum PlayerStatus {
	PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
}
