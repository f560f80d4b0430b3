/*
 * Outcome a service response reports: success or error.
 */
package com.jetbrains.ls.responses;

public enum ResponseCode {
    OK, ERROR
}
