package com.app.dcr.model;

/**
 * Marker interface for the api response model classes.
 */
public interface Payload {
}
