package com.app.core.model;

/**
 * Describes a channel or an endpoint of the transport.
 */
public interface Descriptor {
}
