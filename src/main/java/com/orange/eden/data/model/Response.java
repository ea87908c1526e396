package com.orange.eden.data.model;

/**
 * Marker of a parsed EDEN response model.
 */
public interface Response {
}
