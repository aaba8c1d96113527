package com.solletor.user.base;

import java.io.Serializable;

/**
 * Common part of every server reply: resultCode 1 means success. Each subclass declares its own
 * resultInfo, since its type differs from reply to reply.
 */
public class BaseResponse implements Serializable {

    protected int resultCode;

    public boolean isSuccess() {
        return resultCode == 1;
    }
}
