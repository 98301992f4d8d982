package com.talnotec.app.data.models.listeners;

/**
 * Marker interface for classes that contain response content
 */
@SuppressWarnings("unused")
public interface Response {

}
