/*
 * Holds the text mapped from an error body's "error" field.
 */
package com.talnotec.app.network;

class ErrorResponse {

    public String error;
}
