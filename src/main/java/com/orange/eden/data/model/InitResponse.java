package com.orange.eden.data.model;

/**
 * Response for the init call, which nothing reads beyond parsing it.
 */
public interface InitResponse extends Response {
}
