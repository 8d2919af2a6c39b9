/*
 * Named panel actions: toggle the main breaker or a breaker.
 */
package com.bravilin.electricalpanels.network;

public enum PanelAction {
    TOGGLE_MAIN,
    TOGGLE_BREAKER
}
