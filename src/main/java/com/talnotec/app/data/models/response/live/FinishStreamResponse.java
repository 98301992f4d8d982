/*
 * Response type holding one private message field that has no getter.
 */
package com.talnotec.app.data.models.response.live;

import com.talnotec.app.data.models.listeners.Response;

public class FinishStreamResponse implements Response {

    private String msg;

}
