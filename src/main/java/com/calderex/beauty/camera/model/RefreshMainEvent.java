/*
 * Field-less event type; its only meaning is its class.
 */
package com.calderex.beauty.camera.model;

public final class RefreshMainEvent {
}
